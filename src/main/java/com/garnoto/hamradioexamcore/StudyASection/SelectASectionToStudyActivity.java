/*
 * Shows the exam's question groups. When one is tapped, it builds that group's list of question
 * codes off the main thread and opens StudyAQuestionActivity with it. The adapter hands its cursor
 * to dataManager.setGroupCursor; getCount and getView then read rows through the shared
 * dataManager.groups record, moving it to each position. BuildQuestionListTask shows a spinner
 * dialog before the work and dismisses it after starting the study screen. onStart queries the
 * groups and builds a new adapter each time the screen becomes visible, including right after
 * onCreate.
 */
package com.garnoto.hamradioexamcore.StudyASection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;

public class SelectASectionToStudyActivity extends AmateurRadioExamAdActivity
{

    private Context context;
    private ListView listView;
    private GroupListAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Draws one row per group with its code, description and question count. Rows are identified
     * only by position.
     */
    private class GroupListAdapter
        extends BaseAdapter
    {
        int layoutResId;
        private Cursor cursor;
        private LayoutInflater inflater;
        private Context context;
        private int selectedPosition;

        GroupListAdapter(Context context,
                         Cursor cursor)
        {
            selectedPosition = -1;
            layoutResId = R.layout.grouplist_cell;
            this.cursor = cursor;
            // Makes the rows readable: getCount and getView go through dataManager.groups, not
            // through the cursor field.
            dataManager.setGroupCursor(this.cursor);
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            int count;
            count = dataManager.groups.getCount();
            // Logs the count at verbose level under the tag RHAW on every call.
            Log.v("RHAW",
                  "record count = " + count);
            return count;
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
         * Colours only the code and description texts; the question count keeps its layout colour.
         */
        public void setHighlightColor(View convertView,
                                      int color)
        {
            TextView textView;

            textView = (TextView)
                convertView.findViewById(R.id.group_code_txt);
            textView.setTextColor(color);
            textView = (TextView)
                convertView.findViewById(R.id.description_txt);
            textView.setTextColor(color);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = inflater.inflate(layoutResId, parent, false);

            View view = convertView;
            TextView textView;

            // Both branches set a colour because a recycled view may carry the highlight of
            // another row.
            if (position == selectedPosition) {
                setHighlightColor(view,
                                  ContextCompat.getColor(context, R.color.ListSelectedHighlight));
            } else {
                setHighlightColor(view,
                                  ContextCompat.getColor(context, R.color.ListUnselectedHighlight));
            }

            // Positions the shared groups record; the three reads below depend on it.
            // questions.getCount is the number of questions in the group at this row.
            dataManager.groups.moveToPosition(position);

            // group code
            textView = (TextView) view.findViewById(R.id.group_code_txt);
            textView.setText(dataManager.groups.groupCode);

            // question count
            textView = (TextView) view.findViewById(R.id.questioncount_txt);
            textView.setText(String.format("%d questions",
                                           dataManager.groups.questions.getCount()));

            textView = (TextView) view.findViewById(R.id.description_txt);
            textView.setText(dataManager.groups.description);

			return view;
		}

        public void setSelectedPosition(int position)
        {
            selectedPosition = position;
        }
    }

    /**
     * Raw AsyncTask, so its parameter and result are plain Objects cast back by hand. onPreExecute
     * and onPostExecute run on the main thread, so the dialog and the activity start happen there;
     * doInBackground runs on a worker thread.
     */
    private class BuildQuestionListTask
        extends AsyncTask
    {
        public ArrayList buildQuestionList(Integer... params)
        {
            int position;
            position = params[0].intValue();
            // The group's row position in the list is passed to dataManager as it stands.
            return dataManager.getQuestionCodes(position);
        }
        @Override
        protected Object doInBackground(Object... params)
        {
            // The cast holds because onGroupClicked passes an Integer[] as the whole varargs
            // array, so params is that Integer[]. Passing a bare Integer would make params an
            // Object[], and the cast would throw ClassCastException.
            return buildQuestionList((Integer[]) params);
        }
        public void startStudy(ArrayList questionCodeList)
        {
            Intent intent;
            intent = new Intent(SelectASectionToStudyActivity.this,
                                StudyAQuestionActivity.class);
            // StudyAQuestionActivity reads this same key, and casts each element to String.
            intent.putStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList",
                                           questionCodeList);
            startActivity(intent);
            // The spinner stays up until the study screen has been started.
            progressDialog.dismiss();
        }
        @Override
        protected void onPostExecute(Object result)
        {
            startStudy((ArrayList) result);
        }
        @Override
        protected void onPreExecute()
        {
            progressDialog.show();
        }
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.initActivityLayout(savedInstanceState,
                                 R.layout.amateur_radio_exam_list_view_tablet,
                                 R.id.mymainlayout,
                                 R.id.content_container);
        context = this;
        TextView text;
        text = (TextView) findViewById(R.id.listactivity_title);
        text.setText("Choose a Group to study:");
        listView = (ListView) findViewById(R.id.listactivity_list);
        Cursor cursor;
        cursor = dataManager.getGroupCursor();
        adapter = new GroupListAdapter(SelectASectionToStudyActivity.this,
                                       cursor);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent,
                                        View view,
                                        int position,
                                        long id)
                {
                    onGroupClicked((ListView) parent,
                                   view,
                                   position,
                                   id);
                }
            });
        // Built once and shared by every task run: onPreExecute shows it and startStudy dismisses
        // it. It must exist before any row can be clicked.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Building question list ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }
	
	@Override
	public void onRestart()
	{		
		super.onRestart();
        // Clears the selected row. onStart runs after onRestart and replaces the adapter with a
        // new one, whose selection starts at -1 too.
        adapter.setSelectedPosition(-1);
		adapter.notifyDataSetChanged();
	}

    protected void
    onGroupClicked(ListView parent,
                   View view,
                   int position,
                   long id)
    {
        // Highlights the tapped view at once and records the position, so redraws keep the
        // highlight while the list is built.
        adapter.setHighlightColor(view,
                                  ContextCompat.getColor(context, R.color.ListSelectedHighlight));
        adapter.setSelectedPosition(position);
        // start question list builder using the position
        BuildQuestionListTask task;
        task = new BuildQuestionListTask();
        // Passed as an explicit Integer[]; doInBackground relies on that array type.
        task.execute(new Integer[]{Integer.valueOf(position)});
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Cursor cursor;
        // Each start queries the groups again. The new adapter's constructor also registers the
        // new cursor with dataManager.
        cursor = dataManager.getGroupCursor();
        adapter = new GroupListAdapter(SelectASectionToStudyActivity.this,
                                       cursor);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
