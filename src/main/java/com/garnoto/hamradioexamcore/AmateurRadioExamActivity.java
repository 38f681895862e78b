/*
 * Serves as the app's main menu: every public method taking a View opens one screen with an
 * explicit intent, and onCreate wires a PoolUpdater to this activity before asking it to check.
 * When the updater reports the complete state, the application reopens its ExamDatabase on the
 * newly installed files. Starting a sample test differs from the other entries because it first
 * creates the test in the personal record and hands the new id to the test screen.
 */
package com.garnoto.hamradioexamcore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.AboutActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.HelpInfoMenuActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.PrivacyPolicyActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.SystemInfoActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.ResultsAndRecomendsMenu;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamcore.SampleTest.UnfinishedTestListActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SelectASectionForQuizActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.UnfinishedQuizListActivity;
import com.garnoto.hamradioexamcore.Settings.SettingsActivity;
import com.garnoto.hamradioexamcore.StudyASection.SelectASectionToStudyActivity;
import com.garnoto.hamradioexamtech.R;

import miterel.update.PoolUpdater;
import miterel.update.UpdateListener;

/**
 * The main menu, the launcher screen. Each handler is a layout click handler. On create it checks
 * the question pool silently: a prompt shows only when there is a pool to install.
 */
public class AmateurRadioExamActivity extends AmateurRadioExamAdActivity
	implements UpdateListener
{
	public PoolUpdater updateChecker = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Takes the place of super.onCreate; the ids name the menu layout, its root view and the
		// content container.
		super.initActivityLayout(savedInstanceState, R.layout.main_menu, R.id.mymainlayout, R.id.content_container);

		updateChecker = new PoolUpdater(this, dataManager);
		updateChecker.setListener(this);
		// The listener is attached first so the outcome of this check reaches onUpdateState.
		updateChecker.checkForUpdates(Boolean.TRUE);
	}

	/**
	 * Any state other than UPDATE_STATE_COMPLETE is ignored; on completion ExamDatabase.open
	 * closes the old connection and reattaches the personal record.
	 */
	@Override
	public void onUpdateState(UpdateListener.UpdateState state)
	{
		// Switch to the newly installed question pool
		if (state == UpdateListener.UpdateState.UPDATE_STATE_COMPLETE)
			((HamRadioExamCoreApp)getApplication()).reloadMiteRel();
	}

	public void onStudyASection(View view)
	{
		startActivity(new Intent(this, SelectASectionToStudyActivity.class));
	}

	public void onSectionQuiz(View view)
	{
		startActivity(new Intent(this, SelectASectionForQuizActivity.class));
	}

	public void onUnfinishedQuizzes(View view)
	{
		startActivity(new Intent(this, UnfinishedQuizListActivity.class));
	}

	public void onNewSampleTest(View view)
	{
		Intent i = new Intent(this, SampleTestActivity.class);
		// buildTest inserts a tests row plus one random question per group into session_answers,
		// so the test screen receives an id whose questions already exist.
		i.putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", dataManager.quizBuilder.buildTest());
		startActivity(i);
	}

	public void onUnfinishedTests(View view)
	{
		startActivity(new Intent(this, UnfinishedTestListActivity.class));
	}

	public void onResultsAndRecomends(View view)
	{
		startActivity(new Intent(this, ResultsAndRecomendsMenu.class));
	}

	public void onHelpAndInfo(View view)
	{
		startActivity(new Intent(this, HelpInfoMenuActivity.class));
	}

	public void onAbout(View view)
	{
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void onSystemInfo(View view)
	{
		startActivity(new Intent(this, SystemInfoActivity.class));
	}

	public void onPrivacyPolicy(View view)
	{
		startActivity(new Intent(this, PrivacyPolicyActivity.class));
	}

	public void onSettings(View view)
	{
		startActivity(new Intent(this, SettingsActivity.class));
	}
}
