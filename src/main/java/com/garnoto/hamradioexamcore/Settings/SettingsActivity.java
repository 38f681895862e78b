package com.garnoto.hamradioexamcore.Settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garnoto.hamradioexamtech.R;

/**
 * The instant-feedback switches that SampleTestActivity and SectionQuizActivity read from the
 * default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
