/*
 * Shows the result of a section quiz: a coloured score line and a list of the questions answered
 * wrongly. onCreate reads a review id and group code from the intent, takes the review's row count
 * as the wrong answers and the group's question count as the total, and derives the score from
 * them. The review rows are wrapped in ReviewQuestionStats, which the adapter moves per row and
 * which stays open until onDestroy. The group cursors are closed as soon as their values are read.
 * Tapping a row opens StudyAQuestionActivity for that question, and Back returns to the section
 * picker.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamtech.R;

import androidx.core.content.ContextCompat;
import miterel.update.ExamDatabase;

import java.util.ArrayList;

public class QuizResultSummaryActivity extends AmateurRadioExamAdActivity {
		
	public ListView listView;
	public Context context;
	/**
	 * Wraps the review cursor; the adapter moves it to a row and reads that row's code, attempt
	 * count and question text.
	 */
	public ExamDatabase.ReviewQuestionStats reviewStats;
	public ExamDatabase.QuestionGroupCursor groupCursor;
    public long reviewId;
    public String groupCode;
	public ResultSummaryAdapter adapter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        int activityLayout = R.layout.quiz_summary;
        super.initActivityLayout(savedInstanceState, 
        		activityLayout, R.id.mymainlayout, R.id.content_container);

		listView = (ListView)findViewById(R.id.listactivity_list);
		context = this;

		// Falls back to 0 when the intent carries no review id.
		reviewId = getIntent().getLongExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", 0L);
		groupCode = getIntent().getStringExtra("com.garnoto.app.AmateurRadioExam.StudyASection.groupCode");
		Cursor cursor = dataManager.getReviewQuestions(reviewId);
		cursor.moveToFirst();
		// Each row of the review is counted as one incorrectly answered question.
		int incorrectCount = cursor.getCount();
		
		reviewStats = dataManager.getReviewQuestionStats(cursor);

		groupCursor = dataManager.getQuestionGroupCursor(dataManager.getGroup(groupCode));
		// The group description is read from the cursor's first row.
		groupCursor.moveToPosition(0);

		Cursor groupQuestions = dataManager.getGroupQuestions(groupCode);
		int questionCount = groupQuestions.getCount();
		// Only the count is needed, so this cursor is closed right away.
		groupQuestions.close();
		int correctCount = questionCount - incorrectCount;
		
		// The float cast avoids integer division; with 27 of 35 correct the ratio is about 0.771
		// and the score about 77.14.
		double scoreRatio = (float)correctCount/questionCount;
		double score = 100.0 * scoreRatio;
		
		String summary;
		
		// %4.02f prints two decimals and %% a literal percent sign, as in "You scored 77.14% by
		// answering 27 of the 35 questions correctly."
		summary = String.format(
				"You scored %4.02f%% by answering %d of the %d questions correctly.",
				score,
				correctCount,
				questionCount);
		
		TextView summaryTxt = (TextView)findViewById(R.id.resultsummary_txt);
		
		// Below 0.75 the text is dark red, otherwise green; 26 of 35 (about 0.743) is red, while
		// exactly 0.75 is green.
		if(scoreRatio < 0.75){
			summaryTxt.setTextColor(Color.argb(0xFF, 0x7F, 0x00, 0x00));
		}
		else {
			summaryTxt.setTextColor(Color.argb(0xFF, 0x00, 0x60, 0x09));
		}
		
		summaryTxt.setText(summary);
		
		TextView groupTxt = (TextView)findViewById(R.id.groupdesc_txt);
		groupTxt.setText(groupCursor.description);
		groupCursor.close();
		
		adapter = new ResultSummaryAdapter(this, cursor);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> av, View v, final int position, long id) {
		        onQuestionClicked((ListView)av, v, position, id);
		    }	
		});
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		// Clears the highlight left by the last tap and redraws, so returning from a question
		// shows every row unselected.
		if(adapter != null){
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// The review rows back the list, so they are closed only when the screen goes.
		reviewStats.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intent;
 		intent = new Intent(this, SelectASectionForQuizActivity.class);
		// CLEAR_TOP brings back an existing section picker and finishes the activities above it,
		// instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
	}

    public void onQuestionClicked(ListView listView, View view, final int position, long id) {
    	// Recolours the row at once, and selectedPosition keeps it highlighted when getView
    	// redraws it.
    	adapter.setTextColors(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
        TextView questionCodeText = view.findViewById(R.id.questioncode_txt);
        // The code is read back from the cell, where getView wrote reviewStats.questionCode.
        String questionCode = questionCodeText.getText().toString();
    	Intent intent = new Intent(this, StudyAQuestionActivity.class);
    	ArrayList<String> list = new ArrayList();
    	list.add(questionCode);
        intent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", list);
        startActivity(intent);
    }

	public class ResultSummaryAdapter extends BaseAdapter {
		
		public int layoutId = R.layout.quiz_summary_cell;
		public Context context;
		public int selectedPosition = -1;
		public Cursor cursor;

	    public LayoutInflater inflater;

		public void setTextColors(View view, int color) {

			TextView questionCodeTxt = view.findViewById(R.id.questioncode_txt);
			questionCodeTxt.setTextColor(color);

			TextView questionTxt = view.findViewById(R.id.questiontext_txt);
			questionTxt.setTextColor(color);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public ResultSummaryAdapter(Context context, Cursor initialCursor) {
			cursor = initialCursor;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// The row count comes from reviewStats, not from the cursor field.
			return reviewStats.getCount();
		}

		@Override
	    public Object getItem(int pos) {
			return null;
	    }

		@Override
	    public long getItemId(int pos) {
			return 0;
	    }

		public View getView(int position, View view, ViewGroup parent) {
	
			View resultView;
			if (view == null) {
				resultView = inflater.inflate(layoutId, parent, false);
			}
			else {
				resultView = view;
			}
        	// Both branches set a colour because a recycled cell may still carry another row's
        	// highlight.
        	if(position == selectedPosition){
        		setTextColors(resultView, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        	}
        	else{
        		setTextColors(resultView, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
        	}


			// Moves the shared stats to this row before its fields are read.
			reviewStats.moveToPosition(position);
			
			TextView questionCodeTxt = resultView.findViewById(R.id.questioncode_txt);
			questionCodeTxt.setText(reviewStats.questionCode);

			TextView attemptCountTxt = resultView.findViewById(R.id.attemptcount_txt);
			attemptCountTxt.setText(String.format("%d attempts", reviewStats.attemptCount));

			TextView questionTxt = resultView.findViewById(R.id.questiontext_txt);
			questionTxt.setText(reviewStats.question.text);

			return resultView;
		}
	}
}
