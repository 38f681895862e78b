/*
 * Lists the question groups from the database and builds a new quiz for the group that is tapped.
 * A tap highlights the row, then a background task builds the quiz while a spinner dialog shows
 * and opens SectionQuizActivity with the new quiz id. The adapter and the task share the
 * sectionList cursor and read it by moving it to a position, so each read takes the row at the
 * position it last moved to.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamtech.R;

import androidx.core.content.ContextCompat;
import miterel.update.ExamDatabase;

public class SelectASectionForQuizActivity extends AmateurRadioExamAdActivity {

    public ListView listView;
    public ExamDatabase.QuestionGroupCursor sectionList;
    public Context context;
    public ProgressDialog progressDialog;
    public SectionAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivityLayout(savedInstanceState,
				R.layout.amateur_radio_exam_list_view_tablet,
				R.id.mymainlayout,
				R.id.content_container
				);
        ((TextView)findViewById(R.id.listactivity_title)).setText("Choose a Group for a quiz:");
        this.listView = (ListView)findViewById(R.id.listactivity_list);
        this.context = this;
        // sectionList wraps the same group cursor. getCount and getView read sectionList, not the
        // cursor passed to the adapter.
        Cursor cursor = this.dataManager.getGroupCursor();
        sectionList = dataManager.getQuestionGroupCursor(cursor);
        this.adapter = new SectionAdapter(this, cursor);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSectionClicked((ListView)parent, view, position, id);
            }});
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage("Building new sample Quiz ...");
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Created here and only shown by LoadQuizTask.onPreExecute.
        this.progressDialog.setIndeterminate(true);
	}
	
    public void onSectionClicked(ListView parent, View view, int position, long id) {
        // Colours the tapped row at once. selectedPosition keeps the highlight when rows are
        // rebound later.
        this.adapter.setHighlightColor(view, ContextCompat.getColor(this.context, R.color.ListSelectedHighlight));
        this.adapter.setSelectedPosition(position);
        // The position is the task's single parameter, read back as locations[0].
        new LoadQuizTask().execute(position);
    }

    public class SectionAdapter extends BaseAdapter {
        public Context context;
        public Cursor cursor;
        public LayoutInflater inflater;
        public int layoutResId = R.layout.grouplist_cell;
        /**
         * -1 means no row is highlighted.
         */
        public int selectedPosition = -1;

        public SectionAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Colours only the group code and description texts, not the question count.
         */
        public void setHighlightColor(View view, int color) {
            ((TextView) view.findViewById(R.id.group_code_txt)).setTextColor(color);
            ((TextView) view.findViewById(R.id.description_txt)).setTextColor(color);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

		@Override
        public int getCount() {
            return sectionList.getCount();
        }

        /**
         * getItem and getItemId return placeholders, so the click listener relies on position
         * alone.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row views are recycled, so the colour is set in both branches each time; otherwise a
         * reused view could keep an old highlight.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
            }
            if (position == this.selectedPosition) {
                setHighlightColor(convertView, ContextCompat.getColor(this.context, R.color.ListSelectedHighlight));
            } else {
                setHighlightColor(convertView, ContextCompat.getColor(this.context, R.color.ListUnselectedHighlight));
            }
            sectionList.moveToPosition(position);
            ((TextView) convertView.findViewById(R.id.group_code_txt)).setText(sectionList.groupCode);
            ((TextView) convertView.findViewById(R.id.questioncount_txt)).setText(String.format("%d questions", sectionList.questions.getCount()));
            ((TextView) convertView.findViewById(R.id.description_txt)).setText(sectionList.description);
            return convertView;
        }
    }
    public class LoadQuizTask extends AsyncTask<Integer, Integer, Void> {
    	/**
    	 * -1 until doInBackground stores the built quiz id. onPostExecute then reads it on the UI
    	 * thread.
    	 */
    	public long quizId = -1;

        /**
         * Runs off the UI thread. It moves the shared cursor to the tapped group and builds a quiz
         * from that group's code.
         */
        public Void doInBackground(Integer... locations) {
            int position = locations[0];
            sectionList.moveToPosition(position);
            quizId = dataManager.quizBuilder.buildQuiz(sectionList.groupCode);
            return null;
        }
        
        public void onPostExecute(Void v) {
            Intent i = new Intent(SelectASectionForQuizActivity.this, SectionQuizActivity.class);
            // These flags start the quiz as a new task and clear any activities above an existing
            // instance of it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId", this.quizId);
            SelectASectionForQuizActivity.this.startActivity(i);
            SelectASectionForQuizActivity.this.progressDialog.dismiss();
        }

        /**
         * Runs on the UI thread before the build starts, so the spinner is visible for the whole
         * build.
         */
        public void onPreExecute() {
        	SelectASectionForQuizActivity.this.progressDialog.show();
        }
    }
	
    /**
     * Clears the back image's drawable, if the layout has that view, before the activity is
     * destroyed.
     */
    public void onDestroy() {
        ImageView backImage = (ImageView)findViewById(R.id.backimg);
        if (backImage != null) {
            backImage.setImageDrawable(null);
        }
        super.onDestroy();
    }
    
    public void onRestart() {
        super.onRestart();
        // On returning from the quiz, the highlight is removed and the rows are rebound so no
        // group stays marked.
        this.adapter.setSelectedPosition(-1);
        this.adapter.notifyDataSetChanged();
    }
}
