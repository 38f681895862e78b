package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.os.Bundle;
import android.webkit.WebView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

/**
 * Does not use initActivityLayout, so dataManager is only set by the base onResume.
 */
public class HelpAndInfoActivity extends AmateurRadioExamAdActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Show the default Help Screen...
		setContentView(R.layout.preferences_help);

		// Fetch the url of the content to be displayed, if one was passed in
		Bundle b = getIntent().getExtras();
		// The help-content extra is optional. Missing extras or a missing key fall back to the
		// bundled help page.
		String url = null;
		if (b != null)
			url = b.getString("com.garnoto.hamradioexamcore.helpcontent");
				
		// If no start screen specified load up the default...
		if (url == null)
			url = "file:///android_asset/hre_help.html";	// use a default help screen

		// Fetch reference to the web view frame
		WebView view = (WebView)this.findViewById(R.id.webview);

		// Ask the web view to re-load with the url specified.
		view.loadUrl(url);
	}
}
