package com.garnoto.hamradioexamcore.BaseClasses.Activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamtech.R;
import com.google.android.gms.ads.AdView;

import miterel.update.ExamDatabase;

//
// This is an Android Activity class which manages display of a banner ad
// to the user.  In order to display the ad banner, the class looks for the ad_view
// container on the content layout for the activity.  If it is found, then the
// application's ad banner is moved into it and displayed.  If it is not found,
// then no advertisement is displayed.
//
// This class also works to stop / start the ad service if the app is loosing / recieving
// focus.
//
public class AmateurRadioExamAdActivity extends AppCompatActivity
{
	public LinearLayout adContainer;
	public ExamDatabase dataManager;

	/**
	 * Subclasses call this from their own onCreate instead of super.onCreate. It runs the
	 * framework onCreate before setContentView, and only the layout id is read here.
	 */
	@SuppressWarnings("unused")  // suppress the @R....MyMainLayout value not used error.
	public void initActivityLayout(Bundle savedInstanceState,
									  int R_layout_MyMainLayout,
									  int R_id_MyMainLayout,
									  int R_id_ContentContainer)
	{
		// Call the Android Framework's super...
		super.onCreate(savedInstanceState);

	    // Set 3 Layer Main Layout Into the View...
	    setContentView(R_layout_MyMainLayout);

		// Every Activity will need the connection to the Data manager...
		// fetch that connection from the application level data manager
		HamRadioExamCoreApp appData = (HamRadioExamCoreApp)getApplication();
		// dataManager is assigned here and again in onResume, so activities that skip this method
		// still have it once they resume.
		dataManager = appData.examDatabase;
	}

	@Override
	public void onPause()
	{
		((HamRadioExamCoreApp)getApplication()).adView.pause();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		HamRadioExamCoreApp app = (HamRadioExamCoreApp)getApplication();

		// Fetch reference to the dataManager from the application object...
		dataManager = app.examDatabase;

		// Add the AD view if this application uses one...
		adContainer = (LinearLayout)findViewById(R.id.ad_view);
		if (adContainer != null)
		{
			// Add the Current Banner into this activities Banner View...
			AdView v = app.adView;
			// One AdView is shared by the whole app, and a View can have only one parent. It must
			// be detached from the previous activity's container first, or addView throws
			// IllegalStateException.
			ViewGroup parent = (ViewGroup)v.getParent();
			if (parent != null)
			{
				parent.removeView(v);
			}

			adContainer.addView(v);
			v.resume();
		}
	}

}
