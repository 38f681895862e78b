/*
 * Shows the results and recommendations menu. Each of its four click handlers starts one screen
 * with a plain intent that carries no extras. The base activity sets the layout and places the
 * shared ad banner on resume.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews.ResultsOfGroupReviewActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedGroups.RecomendedGroupsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedQuestions.RecomendedQuestionsActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.SampleTests.ResultsOfSampleTestsActivity;
import com.garnoto.hamradioexamtech.R;

public class ResultsAndRecomendsMenu extends AmateurRadioExamAdActivity
{
	/**
	 * Only the first id is used to set the content view. The base method itself calls
	 * super.onCreate, so it is not called again here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Have the FrameLayout build, do so and set the
		// Constants passed in into the overridden parent function
		super.initActivityLayout(savedInstanceState, R.layout.results_and_recomends, R.id.results_recomends, R.id.content_container);
	}

	public void onResultsOfSampleTests(View view)
	{
        Intent i = new Intent(this, ResultsOfSampleTestsActivity.class);
        startActivity(i);
     }

	/**
	 * ResultsOfGroupReviewActivity loads the group reviews from the data manager on its own, so
	 * nothing is passed to it.
	 */
	public void onResultsOfGroupReview(View view)
	{
        Intent i = new Intent(this, ResultsOfGroupReviewActivity.class);
        startActivity(i);
     }

	public void onRecomendedQuestions(View view)
	{
        Intent i = new Intent(this, RecomendedQuestionsActivity.class);
        startActivity(i);
     }

	public void onRecomendedGroups(View view)
	{
        Intent i = new Intent(this, RecomendedGroupsActivity.class);
        startActivity(i);
     }

}
