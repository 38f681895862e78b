package com.garnoto.hamradioexamcore.HelpAndInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HamRadioExamCoreApp;
import com.garnoto.hamradioexamtech.R;

import poolinfo.PoolInfo;
import miterel.update.PoolUpdater;
import miterel.update.UpdateListener;

/**
 * Shows the app version and the question pool details. It can start a pool update check and
 * receives that check's state changes through UpdateListener.
 */
public class AboutActivity extends AmateurRadioExamAdActivity
	implements UpdateListener
{
	// Used to keep track of the asynchronous tasks that 
	// do the miterel update checking.
	public PoolUpdater updateChecker = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Have the FrameLayout build, do so and set the
		// Constants passed in into the overridden parent function
		super.initActivityLayout(savedInstanceState, R.layout.about_activity, R.id.mymainlayout, R.id.content_container);
	}

	@Override
	public void onResume()
	{
		// Have the parent take your constructed view and place it into
		// the content frame.
		super.onResume();

		// refreshDatabaseInfo dereferences dataManager without a check, so it only runs when the
		// application supplied an exam database.
		if (dataManager != null)
			refreshDatabaseInfo();
	}

	/**
	 * Cancels the update check held in updateChecker before the base class pause runs.
	 */
	@Override
	public void onPause()
	{
		// If there is an outstanding update check, cancel it...
		if (updateChecker != null)
			updateChecker.cancelTasks();

		// Call base class pause to unhook the ad handler
		super.onPause();
	}

	public void refreshDatabaseInfo()
	{
		// All PoolInfo fields below go straight into setText, so this method must run after
		// setContentView and after onResume has set dataManager.
		PoolInfo poolInfo = dataManager.getPoolInfo();
		
		// Set the Application Version information on screen
		TextView appVersion = (TextView)findViewById(R.id.about_appver);
		// Any failure to read our own package info is only logged, and the version field keeps its
		// layout text.
		try
		{
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			appVersion.setText(version);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		TextView appBuild = (TextView)findViewById(R.id.about_appbld);
		appBuild.setText("Mon Aug 11 21:31:10 EDT 2025");

		TextView fromDate = (TextView)findViewById(R.id.about_db_valid_from_text);
		fromDate.setText(poolInfo.validFrom);

		TextView toDate = (TextView)findViewById(R.id.about_db_valid_to_text);
		toDate.setText(poolInfo.validTo);

		TextView dbelement = (TextView)findViewById(R.id.about_db_element_text);
		// element is an int. Passing it to setText(int) directly would be taken as a string
		// resource id, so it is converted to text first.
		dbelement.setText(Integer.toString(poolInfo.element));

		TextView dbdesc = (TextView)findViewById(R.id.about_db_description_text);
		dbdesc.setText(poolInfo.description);

		TextView dbbld = (TextView)findViewById(R.id.about_db_build_text);
		dbbld.setText(poolInfo.build);	
	}
	
	// This routine is called when the user click on the button
	// for 'Check for Question Pool Updates'
	public void onCheckForUpdatesAvailable(View v)
	{
		// Construct and install an 'update checker' to fire off 
		// a check to see if an update is available
		updateChecker = new PoolUpdater(this, dataManager);
		// Each click replaces updateChecker, so onPause can cancel only the most recent check.
		updateChecker.setListener(this);

		// Send off an update request.
		updateChecker.checkForUpdates(Boolean.FALSE);
	}

	// This routine is called when the user clicks on the button
	// for 'Email Developer'
	//
	// It opens a chooser to send an e-mail to the developer.
	//
	public void onEmailDeveloper(View v)
	{
		// A text/plain ACTION_SEND inside a chooser lets the user pick any sending app. The body
		// text and the chooser title are empty.
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
		i.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(i, ""));	 
	}
	
	@Override
	public void onUpdateState(UpdateListener.UpdateState state)
	{
		// This routine is called from Updane Module asynchornous task
		// it is a broadcast event to alert listeners of the change
		switch (state)
		{
		// The pool is reloaded before refreshDatabaseInfo, so the about box shows the details of
		// the newly loaded pool.
		case UPDATE_STATE_COMPLETE:		// Update Complete, Update the UI and inform user.
			{
				// Reload the question pool data
				HamRadioExamCoreApp appData = (HamRadioExamCoreApp)getApplication();
				appData.reloadMiteRel();

				// Update the about box...
				refreshDatabaseInfo();

				// Notify user of this event
				Toast toast = Toast.makeText(this,
						"Update Complete. \nSwitching to new question pool",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
			
		case UPDATE_STATE_CANCELLED:
			{
		        Toast toast = Toast.makeText(this, 
		        			"UpdateProgressState changed to \"UPDATE_STATE_CANCELLED\".",
		        			Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();
			}
			break;
			
		// All other update states leave the screen unchanged.
		default: break;
		}
	}
	
}
