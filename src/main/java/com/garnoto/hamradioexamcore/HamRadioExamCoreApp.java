package com.garnoto.hamradioexamcore;

import android.app.Application;

import com.google.android.gms.ads.AdView;

import miterel.update.ExamDatabase;

/**
 * Holds what every screen shares: the data manager and the one ad banner, which
 * AmateurRadioExamAdActivity moves into each screen that has an ad_view container.
 */
public class HamRadioExamCoreApp extends Application
{
	public ExamDatabase examDatabase;
	public AdView adView;
	// Caps a sample test or a quiz at 3 questions. Nothing in the app turns it on.
	public boolean trialMode = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		examDatabase = new ExamDatabase(this);
		adView = new AdView(this);
	}

	// Reopens the question pool and the personal record after PoolUpdater has installed them.
	public void reloadMiteRel()
	{
		examDatabase.open();
	}
}
