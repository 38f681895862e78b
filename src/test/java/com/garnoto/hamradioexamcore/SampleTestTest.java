/*
 * Drives the sample-test screens from the main menu, using helpers inherited from AppRunner to
 * install a question pool, click buttons, touch answers, press dialog buttons and follow started
 * activities. Each test plays answer sequences through play or keep, then checks progress text,
 * dialog messages, answer backgrounds and the stored test and result counts. A move string holds
 * one character per step, passed to move together with the current correct slot. The later scores
 * and attempt counts show that 'R' answers correctly, 'W' wrongly and '-' leaves a question with
 * no attempts.
 */
package com.garnoto.hamradioexamcore;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestResultSummaryActivity;
import com.garnoto.hamradioexamcore.SampleTest.UnfinishedTestListActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamtech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sample tests and unfinished tests, answered by touch. */
public class SampleTestTest extends AppRunner {
    /**
     * Compared verbatim, including the space before each question mark, so any change to the app's
     * wording must be mirrored here.
     */
    static final String END = "Do you want to change/confirm your answers ? Or close the quiz ?";

    /**
     * Reads correctAnswerPosition again for every character, because the correct slot differs from
     * question to question as the test advances.
     */
    void play(SampleTestActivity test, String moves) {
        for (char move : moves.toCharArray()) move(test, test.correctAnswerPosition, move);
    }

    @Test
    public void aNewSampleTestIsAnsweredReviewedAndScored() {
        AmateurRadioExamActivity menu = installPool();
        SampleTestActivity test = click(menu, R.id.menu_new_test);
        assertEquals("Question 1 of 4", text(test, R.id.progress_txt));
        assertTrue(text(test, R.id.question_txt).matches("T1A0\\d - .+"));
        // Answer rows are lettered A to D in order, whichever slot holds the correct answer.
        for (int i = 0; i < 4; i++) assertTrue(text(test, ANSWERS[i]).startsWith("ABCD".charAt(i) + ") "));

        // Touching the same answer twice moves to the next question; fade lets the transition
        // finish before the progress text is read.
        touch(test.findViewById(ANSWERS[test.correctAnswerPosition]));
        touch(test.findViewById(ANSWERS[test.correctAnswerPosition]));
        fade();
        assertEquals("Question 2 of 4", text(test, R.id.progress_txt));
        // '<' returns to the previous question.
        play(test, "<");
        assertEquals("Question 1 of 4", text(test, R.id.progress_txt));
        // From question 1 this plays right, wrong, skip and wrong over all four questions, which
        // brings up the end prompt.
        play(test, "RW-W");
        assertEquals(END, message());
        // Positive reopens the test at question 1 for review, and the earlier correct choice shows
        // only the selected background.
        press(BUTTON_POSITIVE);
        assertEquals("Question 1 of 4", text(test, R.id.progress_txt));
        assertEquals(R.drawable.question_answer_selected_txt_background, background(test, ANSWERS[test.correctAnswerPosition]));
        play(test, "RW-W");
        // Negative closes the test: it leaves the unfinished list and exactly one result is
        // stored.
        press(BUTTON_NEGATIVE);
        assertEquals(0, db.getUnfinishedTests().getCount());
        assertEquals(1, db.getResultsCursor().getCount());

        SampleTestResultSummaryActivity summary = next(test);
        // One right answer out of four gives 1 / 4 = 25.00%, printed with two decimals.
        assertEquals("You scored 25.00% by answering 1 of the 4 questions correctly.", text(summary, R.id.resultsummary_txt));
        // Three rows for the three questions not answered correctly: the wrong T3A one with 1
        // attempt, the skipped T5A one with 0 attempts, and the final wrong one.
        assertEquals(3, list(summary).getAdapter().getCount());
        View row = row(summary, 0);
        assertTrue(text(row, R.id.questioncode_txt).startsWith("T3A0"));
        assertEquals("1 attempts", text(row, R.id.attemptcount_txt));
        assertTrue(text(row(summary, 1), R.id.questioncode_txt).startsWith("T5A0"));
        assertEquals("0 attempts", text(row(summary, 1), R.id.attemptcount_txt));
        // Tapping row 2 starts the study screen with that row's question code first in the
        // string-list extra.
        tapRow(summary, 2);
        Intent study = started(summary);
        assertEquals(StudyAQuestionActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(text(row(summary, 2), R.id.questioncode_txt),
                study.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList").get(0));
        summary.onBackPressed();
        assertEquals(AmateurRadioExamActivity.class.getName(), started(summary).getComponent().getClassName());
    }

    @Test
    public void backInTheMiddleOfATestDiscardsKeepsOrContinuesIt() {
        AmateurRadioExamActivity menu = installPool();
        SampleTestActivity test = click(menu, R.id.menu_new_test);
        // With nothing answered, back finishes at once and leaves no stored rows for this test id.
        test.onBackPressed();
        assertTrue(test.isFinishing());
        assertEquals(0, db.loadTest(test.testId).getCount());

        test = click(menu, R.id.menu_new_test);
        play(test, "R");
        // After one answer, back shows a prompt instead, compared exactly as the app spells it:
        // neutral continues, positive keeps the test, negative discards it.
        test.onBackPressed();
        assertEquals("Doy you want to keep this unfinished test ? Discard it ? Or continue with this test ?", message());
        press(BUTTON_NEUTRAL);
        assertFalse(test.isFinishing());
        test.onBackPressed();
        press(BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
        assertEquals(1, db.getUnfinishedTests().getCount());

        test = click(menu, R.id.menu_new_test);
        play(test, "R");
        test.onBackPressed();
        // Discarding removes the test's stored rows, so loading its id returns nothing.
        press(BUTTON_NEGATIVE);
        assertTrue(test.isFinishing());
        assertEquals(0, db.loadTest(test.testId).getCount());
    }

    /**
     * Each call leaves one more unfinished test stored, answered as far as the moves go, and ends
     * with the inherited pause helper.
     */
    void keep(SampleTestActivity test, String moves) {
        play(test, moves);
        test.onBackPressed();
        press(BUTTON_POSITIVE);
        pause();
    }

    @Test
    public void unfinishedTestsResumeAtTheFirstUnansweredQuestionAndDeleteOnLongPress() {
        AmateurRadioExamActivity menu = installPool();
        // Three kept tests with 1, 3 and 2 answers, so 3, 1 and 2 of their 4 questions remain.
        keep(click(menu, R.id.menu_new_test), "R");
        keep(click(menu, R.id.menu_new_test), "WRW");
        keep(click(menu, R.id.menu_new_test), "RR");
        ActivityController<UnfinishedTestListActivity> list = Robolectric.buildActivity(UnfinishedTestListActivity.class).setup();
        Activity unfinished = list.get();
        assertEquals(3, list(unfinished).getAdapter().getCount());
        View row = row(unfinished, 0);
        // Only the shape of the date and time is checked, since the values depend on when the test
        // ran.
        assertTrue(text(row, R.id.date_txt).matches("\\w{3}, \\w{3} \\d\\d, \\d{4}"));
        assertTrue(text(row, R.id.time_txt).matches("at \\d\\d:\\d\\d"));
        assertEquals("3 remain of", text(row, R.id.remainingquestioncount_txt));
        assertEquals("4 questions", text(row, R.id.completequestioncount_txt));

        // Row 1 is the "WRW" test with three of four answered, so it resumes at the first
        // unanswered question, question 4, a T8A question.
        list(unfinished).performItemClick(list(unfinished).getChildAt(1), 1, 0);
        SampleTestActivity resumed = next(unfinished);
        assertEquals("Question 4 of 4", text(resumed, R.id.progress_txt));
        assertTrue(text(resumed, R.id.question_txt).startsWith("T8A0"));
        resumed.onBackPressed();
        press(BUTTON_NEGATIVE);
        // Cycling the list through pause, stop, restart, start and resume makes it reload, so the
        // discarded test drops out of the adapter.
        list.pause().stop().restart().start().resume();
        fade();
        assertEquals(2, list(unfinished).getAdapter().getCount());
        // After the reload no row keeps the highlight colour from the earlier click.
        for (int i = 0; i < 2; i++)
            assertNotEquals(color(R.color.ListSelectedHighlight), color(list(unfinished).getChildAt(i), R.id.date_txt));

        // Deleting row 0, the "R" test, leaves only the "RR" test, with 2 of 4 remaining.
        longPressRow(unfinished, 0);
        assertEquals("Do you want delete this unfinished quiz?", message());
        press(BUTTON_POSITIVE);
        assertEquals(1, list(unfinished).getAdapter().getCount());
        assertEquals("2 remain of", text(row(unfinished, 0), R.id.remainingquestioncount_txt));
    }

    @Test
    public void trialModeEndsATestAfterThreeQuestions() {
        // Set before the pool is installed and the menu opens, trial mode shortens the test to
        // three questions.
        app.trialMode = true;
        SampleTestActivity test = click(installPool(), R.id.menu_new_test);
        assertEquals("Question 1 of 3", text(test, R.id.progress_txt));
        play(test, "RR");
        // dialog() may return null when no dialog has been shown, so it is checked before
        // isShowing.
        assertFalse(dialog() != null && dialog().isShowing());
        play(test, "R");
        assertEquals(END, message());
    }
}
