/*
 * Shows the score of a sample test and lists the questions it got wrong. onCreate reads the test
 * id from the intent and counts wrong answers against all of the test's questions to build the
 * score line. It then wraps the wrong-answer cursor in a result set that the inner adapter reads
 * row by row. Tapping a row highlights it and opens the study screen for that question's code, and
 * coming back clears the highlight.
 */
package com.garnoto.hamradioexamcore.SampleTest;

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

import androidx.core.content.ContextCompat;

import com.garnoto.hamradioexamcore.AmateurRadioExamActivity;
import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamtech.R;

import miterel.update.ExamDatabase;

import java.util.ArrayList;

public class SampleTestResultSummaryActivity
        extends AmateurRadioExamAdActivity
{
/**
 * Set to this activity in onCreate and used for colour lookups in the click handler.
 */
public Context context;

public ListView resultList;

public ExamDatabase.ResultSet summary;

public long testId;

/**
 * Colours the tapped row at once and stores its position, so recycled rows drawn later keep the
 * highlight. The code is read from the row's own text, because getItem returns null, and is sent
 * as a one-element list.
 */
public void onResultClick(ListView list, View view, int position, long rowId)
{
    adapter.setTextColors(view, ContextCompat.getColor(this.context, R.color.ListSelectedHighlight));
    adapter.setSelectedPosition(position);
    String questionCode = ((TextView)view.findViewById(R.id.questioncode_txt)).getText().toString();
    Intent intent = new Intent(this, StudyAQuestionActivity.class);
    ArrayList<String> codes = new ArrayList<String>();
    codes.add(questionCode);
    intent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList", codes);
    this.startActivity(intent);
}

@Override
public void onBackPressed()
{
    // Returns to the main screen instead of taking the default back step. With
    // FLAG_ACTIVITY_CLEAR_TOP, screens stacked above the main screen are closed if it is already
    // running.
    Intent intent = new Intent(this, AmateurRadioExamActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
}

/**
 * getCount and getView read the outer summary result set by position, so a row matches the summary
 * row of the same index.
 */
public class SummaryCellAdapter
        extends BaseAdapter {
    public Context context;

    public LayoutInflater inflater;

    public int cellLayout = R.layout.quiz_summary_cell;

    public Cursor cursor;

    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public void setTextColors(View view, int color)
    {
        TextView v = (TextView)view.findViewById(R.id.questioncode_txt);
        v.setTextColor(color);
        v = (TextView)view.findViewById(R.id.questiontext_txt);
        v.setTextColor(color);
    }

    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }


    public SummaryCellAdapter(Context context, Cursor cursor)
    {
        super();
        this.cursor = cursor;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return summary.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        {
            // Recycled rows are reused, and every field is set below, so nothing from an earlier
            // position shows.
            if (convertView == null) {
                convertView = this.inflater.inflate(this.cellLayout, parent, false);
            }
        }

        // color scheme: selected / not selected
        if (position == this.selectedPosition) {
            setTextColors(convertView, ContextCompat.getColor(this.context, R.color.ListSelectedHighlight));
        } else {
            setTextColors(convertView, ContextCompat.getColor(this.context, R.color.ListUnselectedHighlight));
        }

        {
            // summary must be moved to the row's position before any of its fields is read.
            summary.moveToPosition(position);
            TextView v = (TextView)convertView.findViewById(R.id.questioncode_txt);
            v.setText(summary.questionCode);
        }
        {
            TextView v = (TextView)convertView.findViewById(R.id.attemptcount_txt);
            v.setText(String.format("%d attempts", summary.attemptCount));
        }
        {
            TextView v = (TextView)convertView.findViewById(R.id.questiontext_txt);
            v.setText(summary.question.text);
        }

        return convertView;
    }

} // End class SummaryCellAdapter

public SummaryCellAdapter adapter;

@Override
public void onCreate(Bundle savedInstanceState)
{
    super.initActivityLayout(savedInstanceState
            , R.layout.quiz_summary
            , R.id.mymainlayout
            , R.id.content_container
    );

    this.resultList = (ListView) findViewById(R.id.listactivity_list);
    this.context = this;

    {
        long testId =  0;
        Intent intent = getIntent();
        testId = intent.getLongExtra("com.garnoto.app.AmateurRadioExam.SampleTest.testId", testId);
        this.testId = testId;

        Cursor incorrectAnswers = dataManager.incorrectAnswers(testId);
        //noinspection ResultOfMethodCallIgnored
        incorrectAnswers.moveToFirst();

        int incorrectAnswerCount = incorrectAnswers.getCount();

        Cursor questions = dataManager.questionsOf(this.testId);
        int questionCount = questions.getCount();
        // Only the total is needed, so the questions cursor is closed at once.
        questions.close();

        // summary wraps the wrong-answer cursor, so the list shows only questions answered
        // incorrectly.
        summary = dataManager.toResultSet(incorrectAnswers);
        int correctAnswerCount = questionCount - incorrectAnswerCount;

        float scorePart = (float)(correctAnswerCount) / questionCount;
        String scoreSummary = String.format(
                "You scored %4.02f%% by answering %d of the %d questions correctly."
                , 100.0 * scorePart
                , correctAnswerCount
                , questionCount
        );

        TextView v = (TextView)findViewById(R.id.resultsummary_txt);
        // Below 0.75 the line is red, otherwise green. For example, 35 questions with 9 wrong
        // gives 26 correct and a scorePart of 0.742857, shown as 74.29% in red; 27 correct gives
        // 77.14% in green.
        if(scorePart < 0.75) v.setTextColor(Color.argb(255,127,0,0));
        else v.setTextColor(Color.argb(255,0,96,9));
        v.setText(scoreSummary);

        this.adapter = new SummaryCellAdapter(this, incorrectAnswers);
        resultList.setAdapter(this.adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                onResultClick((ListView) adapterView, view, position, rowId);
            }
        });
    }


}

@Override
public void onRestart()
{
    super.onRestart();
    // Coming back from the study screen clears the stored highlight and redraws the rows, so no
    // row stays marked.
    if (this.adapter != null) {
        this.adapter.setSelectedPosition(-1);
        this.adapter.notifyDataSetChanged();
    }
}

} // End class SampleTestResultSummaryActivity
