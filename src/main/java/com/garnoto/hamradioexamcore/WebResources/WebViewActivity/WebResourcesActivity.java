/*
 * Loads one URL, taken from the intent's webresurl extra, into the WebView of the preferences_help
 * layout; subclasses such as the news screen set that extra before onCreate.
 */
package com.garnoto.hamradioexamcore.WebResources.WebViewActivity;

import android.os.Bundle;
import android.webkit.WebView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

/**
 * Shows the web page passed in the webresurl extra.
 */
public class WebResourcesActivity extends AmateurRadioExamAdActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preferences_help);

		// Must match the key subclasses write.
		String url = getIntent().getStringExtra("com.garnoto.hamradioexamcore.webresurl");

		WebView view = (WebView)findViewById(R.id.webview);
		view.loadUrl(url);
	}
}
