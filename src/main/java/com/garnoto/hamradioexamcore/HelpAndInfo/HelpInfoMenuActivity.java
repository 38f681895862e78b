/*
 * Shows the help and information menu. Its click handlers start other screens: the bundled help
 * page, a web viewer on one of two fixed external pages, or the news feed. The layout setup and
 * the ad banner come from the base activity.
 */
package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.WebResources.ARRLNewsFeedActivity;
import com.garnoto.hamradioexamcore.WebResources.WebViewActivity.WebResourcesActivity;
import com.garnoto.hamradioexamtech.R;

public class HelpInfoMenuActivity extends AmateurRadioExamAdActivity
{
	/**
	 * initActivityLayout already calls super.onCreate and sets the content view, so this method
	 * must not call super.onCreate a second time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Have the FrameLayout build, do so and set the
		// Constants passed in into the overridden parent function
		super.initActivityLayout(savedInstanceState, R.layout.help_info_menu, R.id.mymainlayout, R.id.content_container);
	}

	/**
	 * No help-content extra is passed, so HelpAndInfoActivity falls back to its default bundled
	 * help page.
	 */
	public void onReadHelpFile(View view)
	{
        // Launch Activity to display Content
        // via an internal web viewer...
        Intent i = new Intent(this, HelpAndInfoActivity.class);
        startActivity(i);
     }

	public void onFindExam(View view)
	{
        // The page to open travels in the webresurl extra, and the same key is used in
        // onCheckLicense.
        Intent i = new Intent(this, WebResourcesActivity.class);
        i.putExtra("com.garnoto.hamradioexamcore.webresurl",
		        "https://www.arrl.org/find-an-amateur-radio-license-exam-session");
        startActivity(i);
    }

	public void onCheckLicense(View view)
	{
        Intent i = new Intent(this, WebResourcesActivity.class);
        i.putExtra("com.garnoto.hamradioexamcore.webresurl",
		        "https://wireless2.fcc.gov/UlsApp/UlsSearch/searchAmateur.jsp");
        startActivity(i);
    }

	public void onARRLNews(View view)
	{
        Intent i = new Intent(this, ARRLNewsFeedActivity.class);
        startActivity(i);
	}
}
