/*
 * Shows the stored sample-test results as a list, one row per result with its date, percentage
 * score and time, and sends all the scores on to the trend screen. onCreate builds the layout,
 * gets a results cursor from dataManager and passes it to SampleResultsAdapter, which registers it
 * back with dataManager. Each row is then read from dataManager.resultStore by moving that store
 * to the row's position. onTrend walks the same store to collect every score into an array for
 * TrendActivity.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.SampleTests;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendActivity;
import com.garnoto.hamradioexamtech.R;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ResultsOfSampleTestsActivity extends AmateurRadioExamAdActivity 
{
	public ListView listView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.initActivityLayout(   savedInstanceState, 
                                    R.layout.amateur_radio_exam_list_view_tablet_withtrend,
                                    R.id.mymainlayout, 
                                    R.id.content_container);
	    
	    TextView txt = (TextView) this.findViewById(R.id.listactivity_title);
	    txt.setText("Results for sample tests:");

	    listView = (ListView) this.findViewById(R.id.listactivity_list);
    	
	    // The count decides whether a trend can be shown: the graph needs at least two scores to
	    // draw a line, so with zero or one result the trend button is disabled.
	    Cursor cursor =  dataManager.getResultsCursor();
	    
	    if(cursor.getCount() < 2)
	    {
	    	Button trendBtn = (Button) this.findViewById(R.id.trendbtn);
	    	
	    	trendBtn.setEnabled(false);
	    }

		SampleResultsAdapter adapter = new SampleResultsAdapter(this, cursor);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				onResultItemClick((ListView) parent, view, position, id);
			}
    	});
    }


	@Override public void onStart() 
	{
		super.onStart();
	}

	
	/**
	 * Each row comes from dataManager.resultStore, which getView repositions, so any code that
	 * reads the store must first move it to the position it wants, as onTrend does.
	 */
	public class SampleResultsAdapter extends BaseAdapter
	{
		public Cursor cursor;
		public Context context;
		public int layoutId = R.layout.review_results;
		
		public LayoutInflater inflater;
		
		
		public SampleResultsAdapter(Context context, Cursor cursor)
		{
		    this.cursor = cursor;
		    dataManager.setResultsCursor(this.cursor);
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}
		/**
		 * 
		 * Number of stored sample test results.
		 */
		@Override public int getCount() 
		{
			return dataManager.resultStore.getCount();
		}

		@Override public Object getItem(int position) 
		{
			return null;
		}
		
		@Override public long getItemId(int position) 
		{
			return 0;
		}
		@Override public View getView(int position, View convert, ViewGroup parent) 
		{	
		    // A recycled row view is reused as it is; every text field below is overwritten, so no
		    // old values carry over.
		    View view = convert;
			if(view == null)
			{
			    view = this.inflater.inflate(layoutId, parent, false);
			}
			
			dataManager.resultStore.moveToPosition(position);
			
			//The date
			TextView textView = (TextView) view.findViewById(R.id.group_code_txt);
			
			Date date = dataManager.resultStore.date;
			SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd, yyyy");
			textView.setText(formatter.format(date));
			
			//score
			textView = (TextView) view.findViewById(R.id.percent_txt);
			// The score is a fraction of one. For example, 0.8 shows as 80.00 % in green because
			// it is not below 0.74, while 0.7 shows as 70.00 % in red.
			double score = dataManager.resultStore.getScore();
			double dbScore = 100 * score;
			textView.setText(String.format("%3.02f %%", dbScore));
    		
    		if(score < .74)
    			textView.setTextColor(ContextCompat.getColor(context, R.color.WrongAnswerRed));
    		else
    			textView.setTextColor(ContextCompat.getColor(context, R.color.CorrectAnswerGreen));
    		
    		//The time
    		textView = (TextView) view.findViewById(R.id.datetime_txt);
    		
			// The kk pattern counts hours from 1 to 24, so a result five minutes after midnight
			// reads 24:05.
			formatter = new SimpleDateFormat("kk:mm");
    		textView.setText(formatter.format(date));		
   
    		return view;
		}
	}
	/**
	 * Copies every stored score, in store order, into a float array and starts TrendActivity with
	 * it and a title; these extra keys must match the ones TrendActivity reads.
	 */
	public void onTrend(View view)
	{
		int count = dataManager.resultStore.getCount();
		float[] results = new float[count];
		
		for(int ii = 0; ii < count; ++ii)
		{
		    dataManager.resultStore.moveToPosition(ii);			
			float score = dataManager.resultStore.getScore();
		
			results[ii] = score;
	    }
		
		Intent intent = new Intent(ResultsOfSampleTestsActivity.this, TrendActivity.class);
		
		intent.putExtra("com.garnoto.HamRadioExamCore.Results", results);
		intent.putExtra("com.garnoto.HamRadioExamCore.Title", "Trend for Sample Exams");

		startActivity(intent);		
	}
	public void onResultItemClick(ListView listView, View view, int position, long id) 
	{
		// Selecting a result currently has no action.
	}
}
