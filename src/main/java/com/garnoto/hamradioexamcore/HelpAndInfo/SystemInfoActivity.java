package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

public class SystemInfoActivity extends AmateurRadioExamAdActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Have the FrameLayout build, do so and set the
		// Constants passed in into the overridden parent function
		super.initActivityLayout(savedInstanceState, R.layout.system_info, R.id.mymainlayout, R.id.content_container);
	}

	/**
	 * Fields are filled in onResume, not onCreate, so they are rewritten every time the screen
	 * comes back.
	 */
	@Override
	public void onResume()
	{
		// Have the parent take your constructed view and place it into
		// the content frame.
		super.onResume();

		TextView text = (TextView)findViewById(R.id.sysinfo_buildid_text);
		text.setText(Build.DISPLAY);

		text = (TextView)findViewById(R.id.sysinfo_brand_text);
		text.setText(Build.BRAND);
		
		text = (TextView)findViewById(R.id.sysinfo_manuf_text);
		text.setText(Build.MANUFACTURER);
		
		text = (TextView)findViewById(R.id.sysinfo_model_text);
		text.setText(Build.MODEL);
		
		text = (TextView)findViewById(R.id.sysinfo_release_text);
		text.setText(Build.VERSION.RELEASE);
		
		text = (TextView)findViewById(R.id.sysinfo_sdk_text);
		// SDK_INT is an int. It is converted to text so setText does not treat it as a resource
		// id.
		text.setText(Integer.toString(Build.VERSION.SDK_INT));

		// Fetch the display metrics for this device
		DisplayMetrics metrics = new DisplayMetrics();
		// DisplayMetrics width and height are in physical pixels, not density-independent units.
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		
		text = (TextView)findViewById(R.id.sysinfo_dispwidth_text);
		text.setText(Integer.toString(metrics.widthPixels));
		
		text = (TextView)findViewById(R.id.sysinfo_dispheight_text);
		text.setText(Integer.toString(metrics.heightPixels));

	}
}
