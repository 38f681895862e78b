package com.garnoto.hamradioexamcore.ResultsRecomends.GroupReviews;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

import androidx.core.content.ContextCompat;

/**
 * Lists every reviewed group with its number of completed quizzes. Tapping a row opens that
 * group's individual results.
 */
public class ResultsOfGroupReviewActivity extends AmateurRadioExamAdActivity
{
    public ListView listView;
    public ReviewGroupAdapter adapter;
    public Context context;
	public Cursor cursor;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		// Have the FrameLayout build, do so and set the
        // Constants passed in into the overridden parent function
		super.initActivityLayout(savedInstanceState,
                R.layout.amateur_radio_exam_list_view_tablet,
                R.id.mymainlayout, R.id.content_container);

	    // Set title for the exam results...
	    TextView title = (TextView)findViewById(R.id.listactivity_title);
	    title.setText("Results for Group:");
	    
        // Remember context for inflating list rows
        this.context = this;

        // Setup data for displaying the list
        listView = (ListView)findViewById(R.id.listactivity_list);

		// The adapter installs this cursor into dataManager. Rows and counts are then read through
		// dataManager.groupReviews, not through this field.
		cursor = dataManager.getGroupReviews();

		// Create an adapter to communicate between the data source
        // and the list i/o (the listview)...
        adapter = new ReviewGroupAdapter(this, cursor);
        listView.setAdapter(adapter);

        // Setup callback routine for responding when user selects a row in the list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) 
				{
					// Forwards to an activity method so the handler can reach the adapter and
					// dataManager.
					ResultsOfGroupReviewActivity.this.onGroupItemClick((ListView)parent, view, position, id);
				}
		});

    }

    @Override
    public void onStart()
    {
        // Call parent to read data...
        super.onStart();
    }

    /**
     * Coming back from a group's results clears the selection and redraws the rows. getView
     * re-queries each quiz count, so the redraw picks up any deleted results.
     */
    @Override
    public void onRestart()
    {
    	// Call parent method to setup application instance data
    	super.onRestart();

		// Set selection to nothing...
		adapter.setSelectedPosition(-1);

		// Refresh the data...
		adapter.notifyDataSetChanged();
    }


	public void onGroupItemClick(final ListView parent, final View view, final int position, final long id)
	{
		// Highlight the selected item...
		adapter.applyHighlight(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));

		// Remember which position is currently selected...
		adapter.setSelectedPosition(position);

		// Move cursor to correct item...
		boolean bStatus = dataManager.groupReviews.moveToPosition(position);
		// moveToPosition returns false for a position outside the cursor, and then nothing is
		// launched.
		if (bStatus)
		{
            Intent i = new Intent(this, ReviewResultsForSpecificGroupActivity.class);
            // groupCode is read after the move, so it belongs to the tapped row.
            // ReviewResultsForSpecificGroupActivity reads it back under the same "REVIEWID" key.
            i.putExtra("REVIEWID", dataManager.groupReviews.groupCode);
            startActivity(i);
		}
    }

    
    /**
     * Adapter over the shared dataManager.groupReviews cursor. List position n maps to cursor row
     * n.
     */
    public class ReviewGroupAdapter extends BaseAdapter 
    {
        public int layoutResId = R.layout.results_grouplist_cell;
    	/**
    	 * -1 means no row is selected, and it never matches a real position.
    	 */
    	public int selectedPosition = -1;
    	public Cursor cursor;
        public Context context;
        public LayoutInflater inflater;
    	
        /**
         * Side effect: this makes the given cursor dataManager's group review cursor. getCount and
         * getView depend on that.
         */
        public ReviewGroupAdapter(Context context, Cursor cursor)
        {
        	super();
        	
        	// remember the cursor and the context...
			this.cursor = cursor;
        	this.context = context;

			// Force the data manager to reflect this new activities cursor...
			dataManager.setGroupReviewCursor(this.cursor);
			
            // Initialize the layout inflater
            inflater = LayoutInflater.from(this.context);
        }
               
        public void applyHighlight(View row, int color)
        {
		    // ----------- TextView for Num and Item -----------
		    TextView view = (TextView)row.findViewById(R.id.group_code_txt);
		    view.setTextColor(color);

		    view = (TextView)row.findViewById(R.id.description_txt);
		    view.setTextColor(color);
        }

        public void setSelectedPosition(int selectedPosition)
        {
        	this.selectedPosition = selectedPosition;
        }

        // The number of rows in this list
        @Override
        public int getCount() 
		{
			// The count comes from the shared cursor, so it follows whatever cursor was last
			// installed through setGroupReviewCursor.
			return dataManager.groupReviews.getCount();
		}

		// Returns an item at a particular row in the list
        // we won't need to use this for this example
        @Override
        public Object getItem(int position) 
        {
            // getItem and getItemId are placeholders. Click handling uses only the position.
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
 
        	// Both branches set a color because a recycled row keeps whatever color it was last
        	// given.
        	if (position == selectedPosition)
                	applyHighlight(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
            else
            		applyHighlight(view, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));

            // Position Cursor for this row...
        	dataManager.groupReviews.moveToPosition(position);

     	    // ----------- TextView for Num and Item -----------
     	    TextView text = (TextView)view.findViewById(R.id.group_code_txt);
     	    // groupReviews fields reflect the current cursor row, so they must be read after the
     	    // moveToPosition above.
     	    text.setText(dataManager.groupReviews.groupCode);

     	    // ----------- TextView for # Completed Quizes -----------
     	    text = (TextView)view.findViewById(R.id.quizcount_txt);
     	    // Runs one query per row every time the row is drawn. Only its row count is used, and
     	    // the cursor is closed at once.
     	    Cursor totalCursor =
			    dataManager.getResultsForGroup(dataManager.groupReviews.groupCode);
            int completeQuizes = totalCursor.getCount();
            totalCursor.close();

     	    // For example, 3 results gives "3 complete quizes".
     	    text.setText(String.format("%d complete quizes", completeQuizes));

    	    // ----------- TextView for Description -----------
    	    text = (TextView)view.findViewById(R.id.description_txt);
    	    text.setText(dataManager.groupReviews.description);
            
            // return the previous view or the new view with a different row
            return view;
        }

    }
}
