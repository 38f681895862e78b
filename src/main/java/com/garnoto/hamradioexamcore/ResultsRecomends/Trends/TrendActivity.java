/*
 * Shows the trend graph for scores passed in by the caller. onCreate reads the title and score
 * array from the starting intent, using the same extra keys that ResultsOfSampleTestsActivity
 * writes, and gives both to the TrendGraphView in the layout.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.Trends;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendGraphView.TrendGraphView;
import com.garnoto.hamradioexamtech.R;

public class TrendActivity extends AmateurRadioExamAdActivity 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.initActivityLayout(   savedInstanceState, 
	                                R.layout.trend_activity,
	                                R.id.mymainlayout, 
	                                R.id.content_container);
	    
	    TrendGraphView trendView = (TrendGraphView) this.findViewById(R.id.graph_view);
	    
	    // Populate the TrendView with the values and present it.
	    Intent i = getIntent();
	    
	    String title = i.getStringExtra("com.garnoto.HamRadioExamCore.Title");
	    float[] results = i.getFloatArrayExtra("com.garnoto.HamRadioExamCore.Results");
 
	     trendView.setTitle(title);
	     trendView.setResults(results);
        
        // Both values must be set before the graph draws, because its onDraw reads the title and
        // the scores; invalidating the main layout requests a redraw.
        ViewGroup mainLayout = (ViewGroup) this.findViewById(R.id.mymainlayout);
        mainLayout.invalidate();
	}

}
