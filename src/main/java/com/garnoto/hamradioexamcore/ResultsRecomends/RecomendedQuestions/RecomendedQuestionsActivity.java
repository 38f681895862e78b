/*
 * Shows a list of recommended exam questions, one row per question with its code, its body and up
 * to three past answers shown as thumbs-up or thumbs-down icons with text. LoadQuestionsTask has
 * dataManager build the recommendations on a worker thread, then on the main thread wraps the
 * resulting cursor in QuestionsAdapter and attaches a click listener. Tapping a row highlights it
 * and opens StudyAQuestionActivity directly with a one-item list holding that question's code.
 * onRestart clears the highlight when the user returns.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.RecomendedQuestions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamtech.R;

import java.util.ArrayList;

public class RecomendedQuestionsActivity  extends AmateurRadioExamAdActivity
{
    public Context context;
    public ListView listView;
    /**
     * Null until LoadQuestionsTask.onPreExecute builds it; only that task shows and dismisses it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Stays null until LoadQuestionsTask has finished, which is why onRestart checks it before
     * use.
     */
    public QuestionsAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The base class installs the layout here, and this must happen before any findViewById
        // call below.
        super.initActivityLayout(
                savedInstanceState,
                R.layout.amateur_radio_exam_list_view_tablet,
                R.id.mymainlayout,
                R.id.content_container);
        TextView listTitle = (TextView)findViewById(R.id.listactivity_title);
        listTitle.setText("Questions you should study:");
        context = this;

        listView = (ListView)findViewById(R.id.listactivity_list);

        // The list stays empty until this task's onPostExecute installs the adapter.
        new LoadQuestionsTask().execute();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Builds the recommendations on a worker thread behind a spinner, then on the main thread
     * installs the adapter and click handling.
     */
    public class LoadQuestionsTask extends AsyncTask<Void, Void, Void>
    //1st parameter is the parameter passed to doInBackground, 2nd is the parameter passed to onProgressUpdate, 3rd is the parameter passed to onPostExecute
    {
        @Override
        public void onPreExecute() {
            // A new dialog is created each time the task starts, rather than once in onCreate.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Building list of recommendations ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread, so no view or dialog is touched here.
            dataManager.buildRecommendedQuestions();
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            // Read only after doInBackground has finished the build step, so the cursor reflects
            // the fresh recommendations.
            Cursor questCursor = dataManager.getRecommendedQuestionsCursor();

            adapter = new QuestionsAdapter(context, questCursor);

            listView.setAdapter(adapter);
            // The listener is attached only once the adapter exists, so onQuestionItemClick can
            // never run against a null adapter.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onQuestionItemClick((ListView)parent, view, position, id);
                }

            });

            // Asks the list to redraw its rows from the adapter just installed.
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();

        }
    }

    /**
     * Binds each row from dataManager.recommendedQuestions rather than from its own cursor field,
     * and tracks the tapped row in selectedPosition so the highlight survives view recycling.
     */
    public class QuestionsAdapter extends BaseAdapter {

        public int layoutId = R.layout.recomended_question_list_cell;
        public Context context;
        public Cursor cursor = null;
        public LayoutInflater inflater;
        public Drawable thumbsUpDrawable;
        public Drawable thumbsDownDrawable;
        /**
         * -1 matches no row, so nothing is highlighted until the user taps one.
         */
        public int selectedPosition = -1;

        public QuestionsAdapter(Context context_, Cursor cursor_)
        {
            cursor = cursor_;
            // Passes the cursor to dataManager; getCount and getView afterwards read
            // dataManager.recommendedQuestions.
            dataManager.setRecommendedQuestionsCursor(cursor);
            context = context_;
            inflater = LayoutInflater.from(context);
            // Both icons are loaded once through the enclosing activity's resources and shared by
            // every row.
            thumbsUpDrawable = getResources().getDrawable(R.drawable.thumbs_up);
            thumbsDownDrawable = getResources().getDrawable(R.drawable.thumbs_dn);
        }


        /**
         * Colors the code and body text of one row; the code view uses the same id,
         * group_code_txt, as the groups list cell.
         */
        public void setHighlightColor(View view, int color)
        {
            TextView code = (TextView)view.findViewById(R.id.group_code_txt);
            code.setTextColor(color);

            TextView title = (TextView)view.findViewById(R.id.questbody_txt);
            title.setTextColor(color);
        }

        //invoked by the class that uses the listview that has thie adapter
        public void setSelectedPosition(int selectedPosition_)
        {
            selectedPosition = selectedPosition_;
        }



        @Override
        public int getCount() {
            return dataManager.recommendedQuestions.getCount();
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

            View questionView = view;
            // Views are recycled by the list, so every icon and text below is set or cleared on
            // each call.
            if(questionView == null)
            {
                questionView = inflater.inflate(layoutId, parent, false);
            }

            //highlight this list item (if it has been checked)
            if (position == selectedPosition)
                setHighlightColor(questionView, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
            else
                setHighlightColor(questionView, ContextCompat.getColor(context, R.color.ListUnselectedHighlight));

            // The code, body and result fields read below come from the shared cursor's current
            // row, so it must be moved first.
            dataManager.recommendedQuestions.moveToPosition(position);

            TextView code = (TextView)questionView.findViewById(R.id.group_code_txt);
            code.setText(dataManager.recommendedQuestions.questionCode);

            TextView body = (TextView)questionView.findViewById(R.id.questbody_txt);
            body.setText(dataManager.recommendedQuestions.questionBody);

            // a result above -1 means the question has an answer in that slot; 0 is shown as thumbs up
            if(dataManager.recommendedQuestions.result0 > -1)
            {
                ImageView iconView = (ImageView)questionView.findViewById(R.id.result0_img);
                // Exactly 0 gives thumbs up; any other value above -1, such as 1, gives thumbs
                // down.
                if (dataManager.recommendedQuestions.result0 == 0)
                    iconView.setImageDrawable(thumbsUpDrawable);
                else
                    iconView.setImageDrawable(thumbsDownDrawable);

                TextView text = (TextView)questionView.findViewById(R.id.result0_txt);
                text.setText(dataManager.recommendedQuestions.resultText0);
            }
            else
            {
                // Cleared so a recycled row does not keep the previous row's icon and text.
                ImageView iconView = (ImageView)questionView.findViewById(R.id.result0_img);
                iconView.setImageDrawable(null);
                TextView text = (TextView)questionView.findViewById(R.id.result0_txt);
                text.setText("");
            }

            // Second result slot, handled exactly like the first.
            if(dataManager.recommendedQuestions.result1 > -1)
            {
                ImageView iconView = (ImageView)questionView.findViewById(R.id.result1_img);
                if (dataManager.recommendedQuestions.result1 == 0)
                    iconView.setImageDrawable(thumbsUpDrawable);
                else
                    iconView.setImageDrawable(thumbsDownDrawable);

                TextView text = (TextView)questionView.findViewById(R.id.result1_txt);
                text.setText(dataManager.recommendedQuestions.resultText1);
            }
            else
            {
                ImageView iconView = (ImageView)questionView.findViewById(R.id.result1_img);
                iconView.setImageDrawable(null);
                TextView text = (TextView)questionView.findViewById(R.id.result1_txt);
                text.setText("");
            }

            // Third result slot, handled exactly like the first.
            if(dataManager.recommendedQuestions.result2 > -1)
            {
                ImageView iconView = (ImageView)questionView.findViewById(R.id.result2_img);
                if (dataManager.recommendedQuestions.result2 == 0)
                    iconView.setImageDrawable(thumbsUpDrawable);
                else
                    iconView.setImageDrawable(thumbsDownDrawable);

                TextView text = (TextView)questionView.findViewById(R.id.result2_txt);
                text.setText(dataManager.recommendedQuestions.resultText2);
            }
            else
            {
                ImageView iconView = (ImageView)questionView.findViewById(R.id.result2_img);
                iconView.setImageDrawable(null);
                TextView text = (TextView)questionView.findViewById(R.id.result2_txt);
                text.setText("");
            }

            return questionView;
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

    /**
     * Unlike the groups list, this needs no background lookup: the tapped question's code alone
     * becomes the study list.
     */
    public void onQuestionItemClick(ListView parent, View view, int position, long id)
    {
        adapter.setHighlightColor(view, ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
        // The code is taken from the text getView put in the tapped row, not from the cursor.
        String code = ((TextView)view.findViewById(R.id.group_code_txt)).getText().toString();

        Intent studyQuestionIntent = new Intent(RecomendedQuestionsActivity.this, StudyAQuestionActivity.class);
        ArrayList<String> codes = new ArrayList<String>();
        codes.add(code);
        // Same extra key as the groups screen uses, so the study screen receives a code list
        // either way, here holding a single entry.
        studyQuestionIntent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", codes);
        startActivity(studyQuestionIntent);
    }
}
