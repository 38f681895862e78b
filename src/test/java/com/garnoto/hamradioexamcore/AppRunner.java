package com.garnoto.hamradioexamcore;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnoto.hamradioexamtech.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import miterel.update.ExamDatabase;

/**
 * Runs the app as Android would under Robolectric: the Application named in the manifest, the
 * launcher, AsyncTasks run to the end, and the next screen a screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
    static final int[] ANSWERS = {R.id.answer1_txt, R.id.answer2_txt, R.id.answer3_txt, R.id.answer4_txt};

    protected PausedExecutorService tasks;
    protected HamRadioExamCoreApp app;
    protected ExamDatabase db;

    @Before
    public void startApp() {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        app = (HamRadioExamCoreApp) RuntimeEnvironment.getApplication();
        db = app.examDatabase;
    }

    /** Runs the pending AsyncTasks and main-thread work until both are done. */
    protected void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (tasks.runAll() > 0);
    }

    /** Lets the question fade out and back in. */
    protected void fade() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected AmateurRadioExamActivity launch() {
        return start(AmateurRadioExamActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** A first run as the user makes it: the launcher, then Yes on the pool prompt. */
    protected AmateurRadioExamActivity installPool() {
        AmateurRadioExamActivity menu = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        return menu;
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog on top, androidx or framework. */
    protected void press(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    /** The intent of the screen the activity started last, or null. */
    protected Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = started(from);
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
        return next(screen);
    }

    /** A finger down and up on the view; fade() then shows what comes next. */
    protected void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * A move on a quiz or test screen, as the user touches it: R the right answer, W a wrong one,
     * - Next, < Prev; then lets the question fade to the next.
     */
    protected void move(Activity screen, int correctSlot, char move) {
        int id = move == '<' ? R.id.nav_prev_txt : move == '-' ? R.id.nav_next_txt
                : ANSWERS[move == 'R' ? correctSlot : (correctSlot + 1) % 4];
        touch(screen.findViewById(id));
        fade();
    }

    /** The answer index for R (right) or W (wrong). */
    static int choice(ExamDatabase.Question question, char answer) {
        return answer == 'R' ? question.correctIndex : (question.correctIndex + 1) % 4;
    }

    /**
     * A completed quiz of the group, answered as the quiz screen does: one letter a question, R
     * right, W wrong, - skipped.
     */
    protected long quiz(String group, String answers) {
        long id = db.quizBuilder.buildQuiz(group);
        ExamDatabase.QuizSession quiz = db.getQuizSession(db.queryQuiz(id));
        quiz.moveToPosition(0);
        for (int i = 0; i < answers.length(); i++) {
            quiz.questions.moveToPosition(i);
            if (answers.charAt(i) != '-') quiz.saveAnswer(choice(quiz.questions.question, answers.charAt(i)));
        }
        quiz.complete();
        pause();
        return id;
    }

    /** A finished sample test, answered as the test screen does (see quiz). */
    protected long test(String answers) {
        long id = db.quizBuilder.buildTest();
        ExamDatabase.TestSession test = db.getTestSession(db.loadTest(id));
        test.moveToPosition(0);
        for (int i = 0; i < answers.length(); i++) {
            test.questions.moveToPosition(i);
            if (answers.charAt(i) != '-') test.recordAnswer(choice(test.questions.question, answers.charAt(i)));
        }
        test.finish();
        pause();
        return id;
    }

    /** Keeps the times of one session apart from the next. */
    static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    protected int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    /** The drawable resource a view's background was made from. */
    protected int background(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    protected ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listactivity_list);
    }

    /** The row the list shows at that position. */
    protected View row(Activity screen, int position) {
        ListView list = list(screen);
        return list.getAdapter().getView(position, null, list);
    }

    protected void tapRow(Activity screen, int position) {
        list(screen).performItemClick(row(screen, position), position, 0);
        settle();
    }

    protected void longPressRow(Activity screen, int position) {
        ListView list = list(screen);
        list.getOnItemLongClickListener().onItemLongClick(list, row(screen, position), position, 0);
        settle();
    }
}
