/*
 * Shows a list of exam question groups recommended for study, one row per group with its code, its
 * title and up to three past scores with their dates. onCreate sets up the layout and a spinner
 * dialog, then starts LoadGroupsTask, which has dataManager build the recommendations on a worker
 * thread. Back on the main thread, that task wraps the resulting cursor in GroupsAdapter. Tapping
 * a row highlights it and starts LoadQuestionCodesTask, which fetches that group's question codes
 * and opens StudyAQuestionActivity with them. Both tasks share the one progressDialog, and
 * onRestart clears the highlight when the user comes back.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedGroups;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamtech.R;

import java.util.ArrayList;

public class RecomendedGroupsActivity  extends AmateurRadioExamAdActivity
{

        /**
         * Holds this activity so the inner tasks and the adapter can build dialogs, inflate views
         * and resolve colors from it.
         */
        public Context context;
        public ListView listView;
        /**
         * Created once in onCreate and then shown and dismissed by both LoadGroupsTask and
         * LoadQuestionCodesTask, so it must exist before either task runs.
         */
        public ProgressDialog progressDialog = null;
        /**
         * Stays null until LoadGroupsTask has finished, which is why onRestart checks it before
         * use.
         */
        public GroupsAdapter adapter = null;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            // The base class installs the layout here, and this must happen before any
            // findViewById call below.
            super.initActivityLayout(
                    savedInstanceState,
                    R.layout.amateur_radio_exam_list_view_tablet,
                    R.id.mymainlayout,
                    R.id.content_container);
            TextView listTitle = (TextView)findViewById(R.id.listactivity_title);
            listTitle.setText("Groups you should study:");
            context = this;

            listView = (ListView)findViewById(R.id.listactivity_list);

            // Built without a message; each task sets its own text in onPreExecute before showing
            // it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);

            // The list stays empty until this task's onPostExecute installs the adapter.
            new LoadGroupsTask().execute();
        }

        /**
         * Runs dataManager.buildRecommendedGroups on a worker thread between showing and
         * dismissing the spinner, then on the main thread fetches the result cursor and wires up
         * the adapter and click handling.
         */
        public class LoadGroupsTask extends AsyncTask<Void, Void, Void>
        //1st parameter is the parameter passed to doInBackground, 2nd is the parameter passed to onProgressUpdate, 3rd is the parameter passed to onPostExecute
        {
            @Override
            public void onPreExecute() {
                progressDialog.setMessage("Building list of recommendations ...");
                progressDialog.show();
            }

            @Override
            public Void doInBackground(Void... params) {

                // Runs off the main thread, so no view or dialog is touched here.
                dataManager.buildRecommendedGroups();

                return null; //no argument to return

            }

            @Override
            public void onPostExecute(Void nothing)
            {

                // Read only after doInBackground has finished the build step, so the cursor
                // reflects the fresh recommendations.
                Cursor groupCursor = dataManager.getRecommendedGroupsCursor();

                adapter = new GroupsAdapter(context, groupCursor);

                listView.setAdapter(adapter);
                // The listener is attached only once the adapter exists, so onGroupItemClick can
                // never run against a null adapter.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onGroupItemClick((ListView)parent, view, position, id);
                    }

                });



                progressDialog.dismiss();

            }
        }

    /**
     * Binds each row from dataManager.recommendedGroups rather than from its own cursor field, and
     * tracks the tapped row in selectedPosition so the highlight survives view recycling.
     */
    public class GroupsAdapter extends BaseAdapter {

        public int layoutId = R.layout.recomended_group_list_cell;
        public Context context;
        public Cursor cursor = null;
        public LayoutInflater inflater;
        /**
         * -1 matches no row, so nothing is highlighted until the user taps one.
         */
        public int selectedPosition = -1;

        public GroupsAdapter(Context context_, Cursor cursor_)
        {
            cursor = cursor_;
            // Passes the cursor to dataManager; getCount and getView afterwards read
            // dataManager.recommendedGroups.
            dataManager.setRecommendedGroupsCursor(cursor);
            context = context_;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Colors the code and title text of one row; used while drawing rows and directly on a
         * tapped view.
         */
        public void setHighlightColor(View view, int color)
        {
            TextView code = (TextView)view.findViewById(R.id.group_code_txt);
            code.setTextColor(color);

            TextView title = (TextView)view.findViewById(R.id.grouptitle_txt);
            title.setTextColor(color);
        }

        //invoked by the class that uses the listview that has thie adapter
        public void setSelectedPosition(int selectedPosition_)
        {
            selectedPosition = selectedPosition_;
        }



        @Override
        public int getCount() {
            return dataManager.recommendedGroups.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null; // dont implement
        }

        @Override
        public long getItemId(int id) {
            return 0; // always 0, dont implement
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            View groupView = view;
            // Views are recycled by the list, so every text and color below is set or cleared on
            // each call to avoid showing another row's data.
            if(groupView == null)
            {
                groupView = inflater.inflate(layoutId, parent, false);
            }

            //highlight this list item (if it has been checked)
            if (position == selectedPosition)
                setHighlightColor(groupView, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
            else
                setHighlightColor(groupView, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));

            // The groupCode, score and date fields read below come from the shared cursor's
            // current row, so it must be moved first.
            dataManager.recommendedGroups.moveToPosition(position);

            TextView code = (TextView)groupView.findViewById(R.id.group_code_txt);
            code.setText(dataManager.recommendedGroups.groupCode);

            // The title comes from a separate per-row query, and that cursor is closed whether or
            // not a row was found.
            Cursor titleCursor = dataManager.getGroupTitleCursor(dataManager.recommendedGroups.groupCode);
            String group_title = "";
            if (titleCursor.getCount() > 0)
            {
                titleCursor.moveToFirst();
                // Only the first matching row's TITLE column is used.
                int titleColumn = titleCursor.getColumnIndex("TITLE");
                group_title = titleCursor.getString(titleColumn);
                TextView title = (TextView)groupView.findViewById(R.id.grouptitle_txt);
                title.setText(group_title);
            }
            titleCursor.close();

            // a score above -9.9 means the group has a result in that slot
            if(dataManager.recommendedGroups.score0 > -9.9f)
            {
                TextView score_txt = (TextView)groupView.findViewById(R.id.result0_score_txt);

                // Scores are stored as fractions and shown as percentages, e.g. 0.8 becomes "80.0"
                // and 0.745 becomes "74.5".
                score_txt.setText(String.format("%3.1f", 100 * dataManager.recommendedGroups.score0));

                // Below 0.75 shows red and anything from 0.75 up shows green, so 0.75 gives a
                // green "75.0".
                if (dataManager.recommendedGroups.score0 < 0.75f)
                    score_txt.setTextColor(ContextCompat.getColor(context,R.color.WrongAnswerRed));
                else
                    score_txt.setTextColor(ContextCompat.getColor(context, R.color.CorrectAnswerGreen));

                TextView date_txt = (TextView)groupView.findViewById(R.id.result0_date_txt);
                date_txt.setText(dataManager.recommendedGroups.date0);
            }
            else
            {
                // Cleared because a recycled row may still hold the previous row's score and date.
                TextView score_txt = (TextView)groupView.findViewById(R.id.result0_score_txt);
                score_txt.setText("");
                TextView date_txt = (TextView)groupView.findViewById(R.id.result0_date_txt);
                date_txt.setText("");
            }

            // Second result slot, handled exactly like the first.
            if(dataManager.recommendedGroups.score1 > -9.9f)
            {
                TextView score_txt = (TextView)groupView.findViewById(R.id.result1_score_txt);

                score_txt.setText(String.format("%3.1f", 100 * dataManager.recommendedGroups.score1));

                if (dataManager.recommendedGroups.score1 < 0.75f)
                    score_txt.setTextColor(ContextCompat.getColor(context,R.color.WrongAnswerRed));
                else
                    score_txt.setTextColor(ContextCompat.getColor(context, R.color.CorrectAnswerGreen));

                TextView date_txt = (TextView)groupView.findViewById(R.id.result1_date_txt);
                date_txt.setText(dataManager.recommendedGroups.date1);
            }
            else
            {
                TextView score_txt = (TextView)groupView.findViewById(R.id.result1_score_txt);
                score_txt.setText("");
                TextView date_txt = (TextView)groupView.findViewById(R.id.result1_date_txt);
                date_txt.setText("");
            }

            // Third result slot, handled exactly like the first.
            if(dataManager.recommendedGroups.score2 > -9.9f)
            {
                TextView score_txt = (TextView)groupView.findViewById(R.id.result2_score_txt);

                score_txt.setText(String.format("%3.1f", 100 * dataManager.recommendedGroups.score2));

                if (dataManager.recommendedGroups.score2 < 0.75f)
                    score_txt.setTextColor(ContextCompat.getColor(context,R.color.WrongAnswerRed));
                else
                    score_txt.setTextColor(ContextCompat.getColor(context, R.color.CorrectAnswerGreen));

                TextView date_txt = (TextView)groupView.findViewById(R.id.result2_date_txt);
                date_txt.setText(dataManager.recommendedGroups.date2);
            }
            else
            {
                TextView score_txt = (TextView)groupView.findViewById(R.id.result2_score_txt);
                score_txt.setText("");
                TextView date_txt = (TextView)groupView.findViewById(R.id.result2_date_txt);
                date_txt.setText("");
            }

            return groupView;
        }

    }

	/**
	 * Takes a group code, fetches its question codes on a worker thread, and then opens
	 * StudyAQuestionActivity with them as a string list extra, dismissing the shared spinner
	 * afterwards.
	 */
	public class LoadQuestionCodesTask extends AsyncTask<String, Void, ArrayList>
    //1st parameter is the parameter passed to doInBackground, 2nd is the parameter passed to onProgressUpdate, 3rd is the parameter passed to onPostExecute
    {
        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Building question list ...");
            progressDialog.show();
        }

        @Override
        public ArrayList doInBackground(String... codes) {

            // Only the first argument is read; onGroupItemClick always passes exactly one code.
            return dataManager.getQuestionCodes(codes[0]);
        }

        @Override
        public void onPostExecute(final ArrayList result)
        {
            Intent studyQuestionsIntent = new Intent(RecomendedGroupsActivity.this, StudyAQuestionActivity.class);
            // The same extra key is used by the questions list screen when it opens the study
            // screen.
            studyQuestionsIntent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", result);
            startActivity(studyQuestionsIntent);
            progressDialog.dismiss();
        }
    }
	
	/**
	 * Runs when the activity comes back to the front, for example after the study screen closes,
	 * and clears the selection and redraws so no row stays highlighted; it does nothing if the
	 * list was never loaded.
	 */
	@Override
    public void onRestart()
    {
        super.onRestart();
        if(adapter != null)
        {
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }


    public void onGroupItemClick(ListView parent, View view, int position, long id)
    {
        // Colors the tapped view at once, while the stored position keeps it highlighted whenever
        // getView redraws that row.
        adapter.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
        // The group code is taken from the text getView put in the tapped row, not from the
        // cursor.
        String code = ((TextView)view.findViewById(R.id.group_code_txt)).getText().toString();

        new LoadQuestionCodesTask().execute(code);
    }
}
