/*
 * Plays section quizzes through the screens: picking a group from the quiz list, touching answers,
 * the end-of-quiz and back-button dialogs, the result summary, the unfinished-quiz list and trial
 * mode. Answers go through play, which hands each move the current question's correctIndex so that
 * a move can pick the right answer or another. Its strings read one letter per question: R right,
 * W wrong, - unanswered, and < steps back one question. Dialog buttons are pressed by role, and
 * what each one means is checked by what the screen does next.
 */
package com.garnoto.hamradioexamcore;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnoto.hamradioexamcore.SectionQuiz.QuizResultSummaryActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SectionQuizActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SelectASectionForQuizActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.UnfinishedQuizListActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamtech.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

/** Section quizzes and unfinished quizzes, answered by touch. */
public class QuizTest extends AppRunner {
    /**
     * Text of the dialog shown after the last question; positive goes back to change answers, and
     * negative closes the quiz and shows the summary.
     */
    static final String END = "Do you want to change/confirm your answers ? Or close the quiz ?";

    /**
     * Opens the quiz group list from the menu, taps the given row and returns the quiz activity
     * that tap starts.
     */
    SectionQuizActivity startQuiz(AmateurRadioExamActivity menu, int group) {
        Activity groups = click(menu, R.id.menu_quiz);
        tapRow(groups, group);
        return next(groups);
    }

    void play(SectionQuizActivity quiz, String moves) {
        // correctIndex is read again for each move, so it refers to the question on screen at that
        // point.
        for (char move : moves.toCharArray()) move(quiz, quiz.correctIndex, move);
    }

    @Test
    public void aSectionQuizIsAnsweredReviewedAndScored() {
        AmateurRadioExamActivity menu = installPool();
        View row = row(click(menu, R.id.menu_quiz), 3);
        assertEquals("T8A", text(row, R.id.group_code_txt));
        assertEquals("4 questions", text(row, R.id.questioncount_txt));
        assertEquals("Modulation modes and their bandwidth", text(row, R.id.description_txt));
        SectionQuizActivity quiz = startQuiz(menu, 3);
        assertEquals("Question 1 of 4", text(quiz, R.id.progress_txt));
        assertEquals("T8A01 - Which mode is most used for voice on VHF and UHF repeaters?", text(quiz, R.id.question_txt));
        HashSet<String> shown = new HashSet<String>();
        // Each answer is shown behind a three-character label, so the rest of each text is
        // compared as a set, whatever the order.
        for (int i = 0; i < 4; i++) shown.add(text(quiz, ANSWERS[i]).substring(3));
        assertEquals(new HashSet<String>(Arrays.asList("FM", "AM", "CW", "RTTY")), shown);
        assertTrue(text(quiz, ANSWERS[quiz.correctIndex]).endsWith(") FM"));

        // Two touches on the right answer, then the fade, move on to question 2.
        touch(quiz.findViewById(ANSWERS[quiz.correctIndex]));
        touch(quiz.findViewById(ANSWERS[quiz.correctIndex]));
        fade();
        assertEquals("Question 2 of 4", text(quiz, R.id.progress_txt));
        play(quiz, "<");
        assertEquals("Question 1 of 4", text(quiz, R.id.progress_txt));
        // From question 1, RW-R answers all four questions and ends on the closing dialog.
        play(quiz, "RW-R");
        assertEquals(END, message());
        press(BUTTON_POSITIVE);
        assertEquals("Question 1 of 4", text(quiz, R.id.progress_txt));
        // Going back to change answers starts again at question 1 with the earlier choice still
        // marked as selected.
        assertEquals(R.drawable.question_answer_selected_txt_background, background(quiz, ANSWERS[quiz.correctIndex]));
        play(quiz, "RW-R");
        press(BUTTON_NEGATIVE);

        QuizResultSummaryActivity summary = next(quiz);
        // RW-R scores 2 of 4; the summary lists the W and the skipped question, and tapping one
        // opens study of that single code.
        assertEquals("You scored 50.00% by answering 2 of the 4 questions correctly.", text(summary, R.id.resultsummary_txt));
        assertEquals("Modulation modes and their bandwidth", text(summary, R.id.groupdesc_txt));
        assertEquals(2, list(summary).getAdapter().getCount());
        assertEquals("T8A02", text(row(summary, 0), R.id.questioncode_txt));
        assertEquals("1 attempts", text(row(summary, 0), R.id.attemptcount_txt));
        assertEquals("T8A03", text(row(summary, 1), R.id.questioncode_txt));
        assertEquals("Which of these voice modes takes the least bandwidth?", text(row(summary, 1), R.id.questiontext_txt));
        tapRow(summary, 1);
        Intent study = started(summary);
        assertEquals(StudyAQuestionActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(Arrays.asList("T8A03"),
                study.getStringArrayListExtra("com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList"));
        // Back from the summary opens the group list again instead of returning to the quiz.
        summary.onBackPressed();
        assertEquals(SelectASectionForQuizActivity.class.getName(), started(summary).getComponent().getClassName());
    }

    @Test
    public void backInTheMiddleOfAQuizDeletesKeepsOrContinuesIt() {
        AmateurRadioExamActivity menu = installPool();
        SectionQuizActivity quiz = startQuiz(menu, 0);
        // Back before any answer closes the quiz without asking and deletes it.
        quiz.onBackPressed();
        assertTrue(quiz.isFinishing());
        assertEquals(0, db.queryQuiz(quiz.reviewId).getCount());

        quiz = startQuiz(menu, 0);
        play(quiz, "R");
        quiz.onBackPressed();
        // Once an answer exists, back asks first: neutral continues, positive keeps the quiz as
        // unfinished and negative discards it.
        assertEquals("Doy you want to keep this unfinished quiz ? Discard it ? Or continue with this quiz ?", message());
        press(BUTTON_NEUTRAL);
        assertFalse(quiz.isFinishing());
        quiz.onBackPressed();
        press(BUTTON_POSITIVE);
        assertTrue(quiz.isFinishing());
        assertEquals(1, db.getUnfinishedQuizCursor().getCount());

        quiz = startQuiz(menu, 1);
        play(quiz, "R");
        quiz.onBackPressed();
        press(BUTTON_NEGATIVE);
        assertTrue(quiz.isFinishing());
        assertEquals(0, db.queryQuiz(quiz.reviewId).getCount());
    }

    /**
     * Answers the given moves, then backs out and keeps the quiz as unfinished.
     */
    void keep(SectionQuizActivity quiz, String moves) {
        play(quiz, moves);
        quiz.onBackPressed();
        press(BUTTON_POSITIVE);
        pause();
    }

    @Test
    public void unfinishedQuizzesResumeAtTheFirstUnansweredQuestionAndDeleteOnLongPress() {
        AmateurRadioExamActivity menu = installPool();
        keep(startQuiz(menu, 3), "R");
        keep(startQuiz(menu, 0), "WR");
        keep(startQuiz(menu, 1), "R");
        ActivityController<UnfinishedQuizListActivity> list = Robolectric.buildActivity(UnfinishedQuizListActivity.class).setup();
        Activity unfinished = list.get();
        // Rows follow the order in which the quizzes were kept: T8A, T1A, T3A.
        assertEquals(3, list(unfinished).getAdapter().getCount());
        View row = row(unfinished, 0);
        assertEquals("T8A", text(row, R.id.group_code_txt));
        assertTrue(text(row, R.id.datetime_txt).matches("\\w{3}, \\w{3} \\d\\d, \\d{4} at \\d\\d:\\d\\d"));
        // T8A had one of its four questions answered, so three remain.
        assertEquals("3 remain of", text(row, R.id.remainingquestioncount_txt));
        assertEquals("4 questions", text(row, R.id.completequestioncount_txt));

        tapRow(unfinished, 1);
        SectionQuizActivity resumed = next(unfinished);
        // The T1A quiz had two questions answered, so it resumes on T1A03, shown as question 3 of
        // 3.
        assertEquals("Question 3 of 3", text(resumed, R.id.progress_txt));
        assertTrue(text(resumed, R.id.question_txt).startsWith("T1A03 - "));
        resumed.onBackPressed();
        press(BUTTON_NEGATIVE);
        // Cycling the list through stop and resume makes it reload after the discard, leaving T8A
        // and T3A.
        list.pause().stop().restart().start().resume();
        settle();
        assertEquals(2, list(unfinished).getAdapter().getCount());
        assertEquals(color(R.color.ListUnselectedHighlight), color(row(unfinished, 1), R.id.group_code_txt));

        // A long press asks before deleting; deleting T8A leaves T3A alone.
        longPressRow(unfinished, 0);
        assertEquals("Do you want delete this unfinished quiz?", message());
        press(BUTTON_POSITIVE);
        assertEquals(1, list(unfinished).getAdapter().getCount());
        assertEquals("T3A", text(row(unfinished, 0), R.id.group_code_txt));
    }

    @Test
    public void trialModeEndsAQuizAfterThreeQuestions() {
        // In trial mode the four-question T8A quiz is cut to three, and the closing dialog appears
        // after the third answer, not before.
        app.trialMode = true;
        SectionQuizActivity quiz = startQuiz(installPool(), 3);
        assertEquals("Question 1 of 3", text(quiz, R.id.progress_txt));
        play(quiz, "RR");
        assertFalse(dialog() != null && dialog().isShowing());
        play(quiz, "R");
        assertEquals(END, message());
    }
}
