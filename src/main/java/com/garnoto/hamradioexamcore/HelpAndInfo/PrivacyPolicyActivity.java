package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.os.Bundle;
import android.webkit.WebView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

/**
 * Reuses the help WebView layout but always loads the same bundled privacy policy page, whatever
 * extras were sent.
 */
public class PrivacyPolicyActivity extends AmateurRadioExamAdActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Show the web view layout...
		setContentView(R.layout.preferences_help);

		// The privacy policy page to be displayed
		String url = "file:///android_asset/hre1_privdroid.html";

		// Fetch reference to the web view frame
		WebView view = (WebView)findViewById(R.id.webview);

		// Ask the web view to re-load with the url specified.
		view.loadUrl(url);
	}
}
