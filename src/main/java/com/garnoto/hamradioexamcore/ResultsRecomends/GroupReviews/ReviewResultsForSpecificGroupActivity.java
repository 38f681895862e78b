package com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Lists each quiz result for one group. A long press deletes a result, and the trend button passes
 * every score to TrendActivity.
 */
public class ReviewResultsForSpecificGroupActivity extends AmateurRadioExamAdActivity
{
    public ListView listView;
    public String reviewId;
    public QuizResultAdapter adapter;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Have the FrameLayout build, do so and set the
        // Constants passed in into the overridden parent function
		super.initActivityLayout(savedInstanceState,
                R.layout.amateur_radio_exam_list_view_tablet_withtrend,
                R.id.mymainlayout, R.id.content_container);

	    // Set title for the exam results...
	    TextView title = (TextView)findViewById(R.id.listactivity_title);
	    title.setText("Results for Group:");
	    
        // Remember context for inflating list rows
        context = this;

        // Setup data for displaying the list
        listView = (ListView)findViewById(R.id.listactivity_list);

    	// Fetch the results for the group passed in...
    	Intent intent = getIntent();
	    // The group code comes from ResultsOfGroupReviewActivity. If the extra is missing, it is
	    // null and goes straight into the query.
	    reviewId = intent.getStringExtra("REVIEWID");
    	Cursor cursor = dataManager.getResultsForGroup(reviewId);
    	
    	// A trend needs at least two scores, so with zero or one result the button is disabled.
    	// A deletion checks this again.
    	if (cursor.getCount() < 2)
    	{
			// There is only one item in the list
			// so trending is not really an option...
    		Button btn = (Button)findViewById(R.id.trendbtn);
            btn.setEnabled(false);
    	}

		// Create an adapter to communicate between the data source
        // and the list i/o (the listview)...
    	adapter = new QuizResultAdapter(this, cursor);
        listView.setAdapter(adapter);

        // Setup callback routine for responding when user selects a row in the list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) 
				{
					ReviewResultsForSpecificGroupActivity.this.onResultItemClick((ListView)parent, view, position, id);
				}
		});

        // Set the long item click listener...
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
        {			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id)
			{
		        // Builds a Yes/No confirmation dialog. Nothing is deleted unless Yes is pressed.
		        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        
		        // handler for the dialog's Yes button 
				DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() 
				{
						@Override
						public void onClick(DialogInterface dialog, int id) 
						{
			    			// Delete the record...
							adapter.deleteResult(position);
					        // position was captured when the row was long-pressed. Notifying the
					        // adapter makes getCount re-read groupResults, so the deleted row
					        // disappears.
					        adapter.notifyDataSetChanged();
					        if (dataManager.groupResults.getCount() < 2)
					            findViewById(R.id.trendbtn).setEnabled(false);
						}
			    };

		        
		        // Build the Dialog here...
		        builder.setPositiveButton("Yes", yesListener);
		        
		        // handler for the dialog's No button 
				DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() 
				{
						@Override
						public void onClick(DialogInterface dialog, int id) 
						{
							// do nothing...
						}
			    };
		        
		        // Build the Dialog here...
		        builder.setNegativeButton("No", noListener);
		        
		        // Set title and message
		        builder.setTitle("Delete this quiz result ?");
		        builder.setMessage("You cannot undo this action.");
		        
		        // Display the Dialog...
		        AlertDialog alert = builder.create();
		        alert.show();
				
				// Returning true consumes the long press, so onItemClick is not also fired for the
				// same touch.
				return true;
			}
        	
        });


		
    }
    
    /**
     * Copies scores in cursor order from the shared groupResults cursor. For example, 3 results
     * become a float[3] with each score a fraction, such as 0.85.
     */
    public void onTrend(View view)
    {
    	// Collect the score of every result in this group
		// and launch the trend activity with them.
    	int count = dataManager.groupResults.getCount();
    	float[] results = new float[count];
    	for (int i = 0; i < count; ++i)
    	{
    		dataManager.groupResults.moveToPosition(i);
    		results[i] = dataManager.groupResults.getScore();
    	}
    	

        Intent i = new Intent(this, TrendActivity.class);
        i.putExtra("com.garnoto.HamRadioExamCore.Results", results);
    	// For example, reviewId "T1A" gives "Trend for Group : T1A". A null reviewId formats as
    	// "null".
    	i.putExtra("com.garnoto.HamRadioExamCore.Title", String.format("Trend for Group : %s", reviewId));
    	startActivity(i);
    }


	/**
	 * Tapping a result does nothing. Only long press and the trend button act on rows.
	 */
	public void onResultItemClick(final ListView parent, final View view, final int position, final long id)
	{
	}

    
    /**
     * Adapter over dataManager.groupResults. List position n maps to cursor row n.
     */
    public class QuizResultAdapter extends BaseAdapter 
    {
        public int layoutResId = R.layout.review_results;
        public Cursor cursor;
        public Context context;
        public LayoutInflater inflater;
    	
        
        public QuizResultAdapter(Context context, Cursor cursor)
        {
        	this.cursor = cursor; 
			// Installs the cursor into dataManager, and getCount, getView, deleteResult and
			// onTrend all read it from there.
			dataManager.setGroupResultCursor(this.cursor);
            this.context = context;
			
            // Initialize the layout inflater
            inflater = LayoutInflater.from(context);
        }
               
        /**
         * Deletes by list position in the shared groupResults cursor. The caller must then notify
         * the adapter.
         */
        public void deleteResult(int position)
        {
			dataManager.groupResults.deleteResult(position);
        }
        
        // The number of rows in this list
        @Override
        public int getCount() 
		{
			return dataManager.groupResults.getCount();
		}

        // Returns an item at a particular row in the list
        // we won't need to use this for this example
        @Override
        public Object getItem(int position) 
        {
            return null;
        }
 
        // Returns an item's ID at a particular row in the list
        // we won't need to use this for this example
        @Override
        public long getItemId(int position) 
        {
            return 0;
        }

        /** 
         * This method gets called for any given row on the view
         * whenever the need arises (i.e. view coming into focus)
         * time to fetch the data for this row from the data source
         * and build a row to place that data into.
         * 
         * @param position The row in question that needs to be updated
         * @param cellView The current view in that row 
         * @param rowView The view of the while row list view
         * */
        @Override
        public View getView(int position, View cellView, ViewGroup rowView) 
        {
            View view = cellView;

            // check to see if we have a view, this is true if we are being asked to recycle
            if (view == null) 
            {
                // create a new view of my layout and inflate it in the row
                view = inflater.inflate(layoutResId, rowView, false);
            }

        	// Position Cursor for this row...
			dataManager.groupResults.moveToPosition(position);

     	    // ----------- TextView for Num and Item -----------
     	    TextView text = (TextView)view.findViewById(R.id.group_code_txt);
     	    // groupResults fields reflect the current cursor row, so they must be read after the
     	    // moveToPosition above.
     	    text.setText(dataManager.groupResults.groupCode);

     	    // ----------- TextView for Percent Correct -----------
     	    text = (TextView)view.findViewById(R.id.percent_txt);
     	    double percent = dataManager.groupResults.getScore();
     	    // Scores are fractions scaled by 100. For example, 0.8567 prints as "85.67 %", where
     	    // "%%" is a literal percent sign.
     	    text.setText(String.format("%3.02f %%", 100 * percent));
     	    // Scores below 0.7 are shown red and 0.7 or above green. For example, 0.69 is red and
     	    // 0.70 is green.
     	    if (percent < 0.7)
     	    	text.setTextColor(ContextCompat.getColor(context, R.color.WrongAnswerRed));
     	    else
     	    	text.setTextColor(ContextCompat.getColor(context, R.color.CorrectAnswerGreen));

    	    // ----------- TextView for Date and Time -----------
    	    text = (TextView)view.findViewById(R.id.datetime_txt);
    	    // Month/day/four-digit year, then a 24-hour time after a literal "at". It uses the
    	    // default locale and time zone.
    	    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy 'at' HH:mm:ss");
    	    Date result = dataManager.groupResults.takenAt;
    	    text.setText(dateFormat.format(result));

            // return the previous view or the new view with a different row
            return view;
        }

    }

}
