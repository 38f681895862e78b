/*
 * Lists the user's unfinished section quizzes. A tap reopens one in SectionQuizActivity, and a
 * long press deletes one after a confirmation dialog. Rows come from a cursor that dataManager
 * returns, wrapped in currentQuiz, a quiz-session record that is moved to each row to read its
 * group code, date and id. The adapter's getCount and getView read through currentQuiz rather than
 * the adapter's own cursor. So each path that gets a new cursor (onCreate, deleteQuizAt,
 * onRestart) rebuilds currentQuiz before the adapter sees the cursor. The selected row is kept as
 * a position in the adapter, so redraws keep its highlight.
 */
package com.garnoto.hamradioexamcore.SectionQuiz;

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

public class UnfinishedQuizListActivity extends AmateurRadioExamAdActivity
{
    /**
     * Shared record for one row at a time: moveToPosition moves it, and getView and openQuiz
     * both do that. Its fields always describe the last row selected.
     */
    private ExamDatabase.QuizSession currentQuiz;

    private ListView listView;
    private UnfinishedQuizAdapter adapter;
    private Cursor     cursor;
    private Context context;

    /**
     * Draws one row per unfinished quiz. Rows are identified only by position, so getItem returns
     * null and getItemId returns 0, and callers reach a row's data by moving currentQuiz.
     */
    private class UnfinishedQuizAdapter
        extends BaseAdapter
    {
        int layoutResId;
        Context context;
        private Cursor cursor;
        private LayoutInflater inflater;
        private SimpleDateFormat dateFormat;
        /**
         * Position drawn in the selected colour; -1 means no selection, because no real row
         * position matches it.
         */
        private int selectedPosition;

        UnfinishedQuizAdapter(Context context,
                              Cursor cursor)
        {
            selectedPosition = -1;
            layoutResId = R.layout.quiz_unfinished_list_cell;
            this.cursor = cursor;
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Formats as weekday abbreviation, comma, month abbreviation, two-digit day, comma,
            // year, the word "at", then hour and minutes. kk counts hours 1 to 24, so midnight
            // shows as 24, not 00. Locale.US fixes the day and month names regardless of the
            // device language.
            dateFormat = new SimpleDateFormat("EEE',' MMM dd',' yyyy 'at' kk':'mm",
                                              Locale.US);
        }
        @Override
        public int getCount() {
            // Counts rows through currentQuiz, not the cursor field, so currentQuiz must already
            // wrap the cursor this adapter shows.
            return currentQuiz.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Colours only the group code and date texts; the two count texts keep their layout
         * colour. openQuiz also calls it directly on the tapped view, so the highlight shows
         * before any redraw.
         */
        public void setHighlightColor(View convertView,
                                      int color)
        {
            TextView textView;

            textView = (TextView)
                convertView.findViewById(R.id.group_code_txt);
            textView.setTextColor(color);
            textView = (TextView)
                convertView.findViewById(R.id.datetime_txt);
            textView.setTextColor(color);
        }

        /**
         * Only stores the cursor and asks for a redraw. The caller must first point currentQuiz at
         * the same cursor, since getCount and getView read through it.
         */
        public void swapCursor(Cursor cursor)
        {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

		@Override
		public View getView(int position,
                            View convertView,
                            ViewGroup parent)
		{
            TextView textView;
            View view;
			if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            view = convertView;
            // The colour is set on both branches because a recycled view may still carry the other
            // colour from the row it showed before.
            if (position == selectedPosition) {
                setHighlightColor(view,
                                  ContextCompat.getColor(context, R.color.ListSelectedHighlight));
            } else {
                setHighlightColor(view,
                                  ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
            }

            // Must come before groupCode and date are read. It also leaves currentQuiz on the
            // last row drawn.
            currentQuiz.moveToPosition(position);
            textView = (TextView) view.findViewById(R.id.group_code_txt);
            textView.setText(currentQuiz.groupCode);

            textView = (TextView) view.findViewById(R.id.datetime_txt);
            textView.setText(dateFormat.format(currentQuiz.date));

            // count totals
            int questionTotal;
            // Both counts come from dataManager.progress, not from this row's quiz record. With 35
            // questions and 10 answered, the cell reads "25 remain of" and "35 questions".
            questionTotal = dataManager.progress.getQuestionCount();

            int remain;
            remain = questionTotal
                - dataManager.progress.getAnsweredCount();

            textView = (TextView) view.findViewById(R.id.remainingquestioncount_txt);
            textView.setText(String.format("%d remain of",
                                           remain));

            textView = (TextView) view.findViewById(R.id.completequestioncount_txt);
            textView.setText(String.format("%d questions",
                                           questionTotal));

			return view;
		}

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }
    }

    /**
     * Records the tapped row as selected, then moves currentQuiz to it only to read the session
     * id. That id goes to SectionQuizActivity under the reviewId extra key.
     */
    protected void openQuiz(ListView parent,
                            View view,
                            int position,
                            long id)
    {
        adapter.setHighlightColor(view,
                                  ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        // Stored so the highlight survives later redraws; onRestart sets it back to -1.
        adapter.setSelectedPosition(position);
        currentQuiz.moveToPosition(position);
        Intent intent;
        intent = new Intent(this,
                            SectionQuizActivity.class);
        intent.putExtra("com.garnoto.app.AmateurRadioExam.StudyASection.reviewId",
                        currentQuiz.id);
        startActivity(intent);
    }

    /**
     * Passes the adapter's current cursor and the row position to dataManager.deleteQuiz, and uses
     * the cursor it returns as the new list. The local adapter and cursor shadow the fields of the
     * same names.
     */
    protected void
    deleteQuizAt(int position)
    {
        UnfinishedQuizAdapter adapter;
        Cursor cursor;
        adapter = (UnfinishedQuizAdapter) listView.getAdapter();
        cursor = dataManager.deleteQuiz(adapter.cursor,
                                         position);
        // Rebuilt before swapCursor, because the redraw it triggers calls getCount and getView
        // through currentQuiz.
        currentQuiz = dataManager.getQuizSession(cursor);
        adapter.swapCursor(cursor);
    }

    /**
     * Returning true consumes the long press, so the list does not also report a normal click that
     * would open the quiz. Nothing is deleted until YES is pressed. position is final so the YES
     * listener can capture it.
     */
    protected boolean showDeleteDialog(ListView parent,
                                       View view,
                                       final int position,
                                       long id)

    {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Do you want delete this unfinished quiz?");
        builder.setPositiveButton("YES",
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog,
                                                          int whichButton)
                                      {
                                          deleteQuizAt(position);
                                      }
                                  });
        builder.setNegativeButton("CANCEL",
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog,
                                                          int whichButton) {
                                          dialog.dismiss();
                                      }
                                  });
        builder.show();
        return true;
    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.initActivityLayout(savedInstanceState,
                                 R.layout.amateur_radio_exam_list_view_tablet,
                                 R.id.mymainlayout,
                                 R.id.content_container);
        listView = (ListView) findViewById(R.id.listactivity_list);
        // Kept for the colour lookups in openQuiz.
        context = this;
        TextView textView;
        textView = (TextView) findViewById(R.id.listactivity_title);
        textView.setText("Pick an existing quiz:");
        // The cursor and currentQuiz exist before setAdapter runs, because ListView asks the
        // adapter for getCount as soon as it is attached, and getCount reads currentQuiz.
        cursor = dataManager.getUnfinishedQuizCursor();
        currentQuiz = dataManager.getQuizSession(cursor);
        adapter = new UnfinishedQuizAdapter(UnfinishedQuizListActivity.this,
                                            cursor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent,
                                        View view,
                                        int position,
                                        long id)
                {
                    openQuiz((ListView) parent,
                             view,
                             position,
                             id);
                }
            });
        // A long press goes to the delete confirmation instead of opening the quiz.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView parent,
                                               View view,
                                               int position,
                                               long id)
                {
                    return showDeleteDialog((ListView) parent,
                                            view,
                                            position,
                                            id);
                }
            });
    }

    /**
     * Queries the quizzes again, so one finished or discarded meanwhile leaves the list, and
     * clears the highlight of the row opened last.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        cursor = dataManager.getUnfinishedQuizCursor();
        // Same order as in onCreate: currentQuiz is rebuilt before swapCursor redraws the list.
        currentQuiz = dataManager.getQuizSession(cursor);
        adapter.setSelectedPosition(-1);
        adapter.swapCursor(cursor);
    }
}
