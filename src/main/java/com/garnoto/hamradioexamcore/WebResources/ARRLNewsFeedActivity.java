/*
 * Opens the news page by writing its URL into its own intent before the base screen reads it.
 */
package com.garnoto.hamradioexamcore.WebResources;

import android.os.Bundle;

import com.garnoto.hamradioexamcore.WebResources.WebViewActivity.WebResourcesActivity;

/**
 * Shows ARRL's news page.
 */
public class ARRLNewsFeedActivity extends WebResourcesActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		getIntent().putExtra("com.garnoto.hamradioexamcore.webresurl", "https://www.arrl.org/news");
		super.onCreate(savedInstanceState);
	}
}
