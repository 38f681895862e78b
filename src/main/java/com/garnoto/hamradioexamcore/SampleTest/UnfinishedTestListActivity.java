/*
 * Lists the tests not yet finished, so the user can tap one to resume it or long-press one to
 * delete it. onCreate fetches the unfinished-test cursor from dataManager and wraps it in an
 * ExamDatabase.TestSession. The adapter and the click handlers share that one session, moving it
 * to a row before reading that row's values. A tap opens SampleTestActivity with the chosen test's
 * id. A confirmed delete gets a new cursor from dataManager, rebuilds the session and hands the
 * cursor to the adapter.
 */
package com.garnoto.hamradioexamcore.SampleTest;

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
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

import androidx.core.content.ContextCompat;
import miterel.update.ExamDatabase;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UnfinishedTestListActivity  extends AmateurRadioExamAdActivity {
		
	public Context context;
	public ListView listView;
	/**
	 * Cursor from the last query; deletes update the adapter's cursor, not this field.
	 */
	public Cursor cursor;
	public UnfinishedTestAdapter adapter = null;
	/**
	 * Row-positioned view over the unfinished-test cursor, read by getCount, getView and the tap
	 * handler.
	 */
	public ExamDatabase.TestSession testSession;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        int activityLayout = R.layout.amateur_radio_exam_list_view_tablet;
 
        super.initActivityLayout(savedInstanceState, 
        		activityLayout, R.id.mymainlayout, R.id.content_container);

		listView = (ListView)findViewById(R.id.listactivity_list);
		context = this;

		TextView titleTxt = (TextView)findViewById(R.id.listactivity_title);
		titleTxt.setText("Pick an existing test:");
		
		// The session is built over the same cursor, so its positions match the list rows.
		cursor = dataManager.getUnfinishedTests();
		testSession = dataManager.getTestSession(cursor);
		
		adapter = new UnfinishedTestAdapter(this, cursor);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> av, View v, final int position, long id) {
		        onUnfinishedTestClicked((ListView)av, v, position, id);
		    }	
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    public boolean onItemLongClick(AdapterView<?> av, View v, final int position, long id) {
		        return onUnfinishedTestLongClicked((ListView)av, v, position, id);
		    }	
		});
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Queries the tests again, so one finished or discarded meanwhile leaves the list. The new
		// adapter draws new rows, so the row tapped last is no longer highlighted.
		cursor = dataManager.getUnfinishedTests();
		testSession = dataManager.getTestSession(cursor);
		adapter = new UnfinishedTestAdapter(this, cursor);
		listView.setAdapter(adapter);
	}

    public void onUnfinishedTestClicked(ListView listView, View view, final int position, long id) {
    	// Recolours the tapped row at once, before the next screen opens.
    	adapter.setTextColors(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
        // Puts the session on the tapped row so testSession.id on the next line belongs to that
        // test.
        testSession.moveToPosition(position);

    	Intent intent = new Intent(this, SampleTestActivity.class);
        intent.putExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testSession.id);
        startActivity(intent);
    }

    public boolean onUnfinishedTestLongClicked(ListView listView, View view, final int position, long id) {
    	
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

    	alert.setTitle("Delete");
    	alert.setMessage("Do you want delete this unfinished quiz?");

    	alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) { 
    			// position is captured from the long press, so the dialog deletes the pressed row
    			// even though it runs later.
    			deleteTest(position);
    		}
    	});

    	alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// Canceled.
    			dialog.dismiss();
    		}
    	});

    	alert.show();

    	// Returning true consumes the long press, so the ordinary click listener does not also
    	// fire and open the test.
    	return true;
    }
    
    // Deletes the test at the given row and refreshes the list from the returned cursor
    public void deleteTest(int position) {
		// The cursor is taken from the adapter actually attached to the list, which holds the
		// result of any earlier delete.
		UnfinishedTestAdapter adapter = (UnfinishedTestAdapter)listView.getAdapter();
		Cursor cursor = adapter.cursor;
		
		// dataManager.deleteTest takes the current cursor and row and returns the cursor to show
		// from now on.
		cursor = dataManager.deleteTest(cursor, position);
		
		// The session must be rebuilt before notifying, because getCount and getView read
		// testSession rather than the adapter's cursor.
		testSession = dataManager.getTestSession(cursor);
		adapter.swapCursor(cursor);
    }

	public class UnfinishedTestAdapter extends BaseAdapter {
		
		public int layoutId = R.layout.test_unfinished_list_cell;
		public Context context;
		/**
		 * -1 means no row chosen.
		 */
		public int selectedPosition = -1;
		public Cursor cursor;

	    public LayoutInflater inflater;
	    public SimpleDateFormat timeFormat;
	    public SimpleDateFormat dateFormat;

		/**
		 * Assumes the view is a cell inflated from test_unfinished_list_cell, since it looks up
		 * all four of its text views.
		 */
		public void setTextColors(View view, int color) {
			
			TextView dateTxt = view.findViewById(R.id.date_txt);
			dateTxt.setTextColor(color);
			
			TextView timeTxt = view.findViewById(R.id.time_txt);
			timeTxt.setTextColor(color);

			TextView remaincountTxt = view.findViewById(R.id.remainingquestioncount_txt);
			remaincountTxt.setTextColor(color);

			TextView compcountTxt = view.findViewById(R.id.completequestioncount_txt);
			compcountTxt.setTextColor(color);
		}

		public void swapCursor(Cursor newCursor) {
			cursor = newCursor;
			notifyDataSetChanged();
		}
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public UnfinishedTestAdapter(Context context, Cursor initialCursor) {
			cursor = initialCursor;
			this.context = context;
			inflater = LayoutInflater.from(context);
			
    	    // Locale.US keeps day and month names in English whatever the device language.
    	    dateFormat = new SimpleDateFormat("EEE',' MMM dd',' yyyy", Locale.US);
    		// kk is the 1–24 hour, so five past midnight prints "at 24:05".
    		timeFormat = new SimpleDateFormat("'at' kk':'mm", Locale.US);
		}
		
		@Override
		public int getCount() {
			// The row count comes from the session, not from the cursor field.
			return testSession.getCount();
		}

		@Override
	    public Object getItem(int pos) {
			return null;
	    }

		@Override
	    public long getItemId(int pos) {
			return 0;
	    }

		public View getView(final int position, View view, ViewGroup parent) {
	
			View resultView;
			// Reuses a recycled cell when the list offers one and inflates a new one only
			// otherwise.
			if (view == null) {
				resultView = inflater.inflate(layoutId, parent, false);
			}
			else {
				resultView = view;
			}

			// Position the shared session on this row before reading its date and counts. It is
			// moved again for every row drawn.
			testSession.moveToPosition(position);
			
			TextView dateTxt = resultView.findViewById(R.id.date_txt);
			dateTxt.setText(dateFormat.format(testSession.date));
			TextView timeTxt = resultView.findViewById(R.id.time_txt);
			timeTxt.setText(timeFormat.format(testSession.date));

			int n = testSession.getQuestionCount();
			int c = testSession.getAnsweredCount();
			// For example, 35 questions with 12 answered shows "23 remain of" and "35 questions".
			int remaining = n - c;

			TextView remaincountTxt = resultView.findViewById(R.id.remainingquestioncount_txt);
			remaincountTxt.setText(String.format("%d remain of", remaining));

			TextView compcountTxt = resultView.findViewById(R.id.completequestioncount_txt);
			compcountTxt.setText(String.format("%d questions", n));

			return resultView;
		}
	}
}
