/*
 * Checks the exam database's rules directly against the sample pool: how quizzes and tests are
 * composed, how scores and attempt counts come out, what deleting a quiz removes, and which groups
 * and questions are recommended. Each test installs the pool first, then takes quizzes and tests
 * through helpers whose move strings give one letter per question: R right, W wrong and -
 * unanswered, as the asserted scores bear out. The cursor wrappers such as QuizSession and
 * ReviewQuestionStats are moved to a row before their fields are read.
 */
package com.garnoto.hamradioexamcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

import java.util.Arrays;

import miterel.update.ExamDatabase;

/** The rules of the data manager, on the sample pool installed as on a first run. */
public class DataRulesTest extends AppRunner {
    @Test
    public void aQuizHoldsItsWholeGroupAndATestOneQuestionOfEachGroup() {
        installPool();
        // The group's codes come back in code order, and the quiz built from T8A holds all four of
        // them in that same order.
        assertEquals(Arrays.asList("T8A01", "T8A02", "T8A03", "T8A04"), db.getQuestionCodes("T8A"));
        ExamDatabase.QuizSession quiz = db.getQuizSession(db.queryQuiz(db.quizBuilder.buildQuiz("T8A")));
        quiz.moveToPosition(0);
        assertEquals(4, quiz.questions.getCount());
        for (int i = 0; i < 4; i++) {
            quiz.questions.moveToPosition(i);
            assertEquals("T8A0" + (i + 1), quiz.questions.questionCode);
        }

        // A test takes one question from each of the four sample groups, in group order; only the
        // prefix is checked because the question drawn within a group can differ from run to run.
        ExamDatabase.TestSession test = db.getTestSession(db.loadTest(db.quizBuilder.buildTest()));
        test.moveToPosition(0);
        String[] groups = {"T1A", "T3A", "T5A", "T8A"};
        assertEquals(4, test.questions.getCount());
        for (int i = 0; i < 4; i++) {
            test.questions.moveToPosition(i);
            assertTrue(test.questions.questionCode.startsWith(groups[i]));
        }
    }

    @Test
    public void aScoreCountsAnUnansweredQuestionAsWrong() {
        installPool();
        // RW-R scores 2 right of 4, so 0.5; the wrong list holds the W and the unanswered
        // question, and the unanswered one reports selectedAnswer -1.
        long quiz = quiz("T8A", "RW-R");
        db.setGroupResultCursor(db.getResultsForGroup("T8A"));
        db.groupResults.moveToPosition(0);
        assertEquals(0.5f, db.groupResults.getScore(), 1e-6);
        ExamDatabase.ReviewQuestionStats wrong = db.getReviewQuestionStats(db.getReviewQuestions(quiz));
        assertEquals(2, wrong.getCount());
        wrong.moveToPosition(1);
        assertEquals("T8A03", wrong.questionCode);
        assertEquals(-1, wrong.selectedAnswer);

        // With only the first of four questions answered right, three count as incorrect and the
        // score is 1 of 4, so 0.25.
        long test = test("R---");
        assertEquals(3, db.incorrectAnswers(test).getCount());
        db.setResultsCursor(db.getResultsCursor());
        db.resultStore.moveToPosition(0);
        assertEquals(0.25f, db.resultStore.getScore(), 1e-6);
    }

    @Test
    public void deleteQuizDeletesTheQuizAtThatRow() {
        installPool();
        long first = db.quizBuilder.buildQuiz("T1A");
        pause();
        long second = db.quizBuilder.buildQuiz("T3A");
        // Row 0 of the unfinished list is the first quiz built, so that quiz and its answers are
        // deleted and the returned cursor holds only the second.
        Cursor left = db.deleteQuiz(db.getUnfinishedQuizCursor(), 0);
        assertEquals(1, left.getCount());
        ExamDatabase.QuizSession quizzes = db.getQuizSession(left);
        quizzes.moveToPosition(0);
        assertEquals(second, quizzes.id);
        assertEquals(0, db.queryQuiz(first).getCount());
        assertEquals(0, db.queryQuizAnswers(first).getCount());
    }

    @Test
    public void attemptsCountEveryAnswerInQuizzesAndTests() {
        installPool();
        quiz("T1A", "R--");
        quiz("T1A", "W--");
        long test = test("R");
        // T1A01 is answered in both quizzes; the test draws one T1A question, which may or may not
        // be T1A01, so the count is 3 (two quiz answers plus the test) or 1 for any other
        // question.
        ExamDatabase.ResultSet rows = db.toResultSet(db.questionsOf(test));
        rows.moveToPosition(0);
        boolean same = rows.questionCode.equals("T1A01");
        assertEquals(same ? 3 : 1, rows.attemptCount);
        // A quiz left wholly unanswered adds no attempt: T1A01 stays at 3, or at 2 when the test
        // drew another question.
        ExamDatabase.ReviewQuestionStats skipped = db.getReviewQuestionStats(db.getReviewQuestions(quiz("T1A", "---")));
        skipped.moveToPosition(0);
        assertEquals("T1A01", skipped.questionCode);
        assertEquals(same ? 3 : 2, skipped.attemptCount);
    }

    @Test
    public void recommendedGroupsAreTheUnquizzedAndThoseWhoseLatestQuizScoredBelowThreeQuarters() {
        installPool();
        quiz("T1A", "RRR");
        quiz("T3A", "RRR");
        quiz("T3A", "RWW");
        quiz("T5A", "WWW");
        quiz("T5A", "RRR");
        // Latest quiz scores are T1A 1, T3A 1/3 and T5A 1, its earlier 0 no longer counting, while
        // T8A has none, so only T3A and T8A are recommended.
        db.buildRecommendedGroups();
        db.setRecommendedGroupsCursor(db.getRecommendedGroupsCursor());
        assertEquals(2, db.recommendedGroups.getCount());
        db.recommendedGroups.moveToPosition(0);
        assertEquals("T3A", db.recommendedGroups.groupCode);
        // Scores run newest first; -10 with an empty date fills a slot with no quiz, as in T3A's
        // third slot and T8A's first.
        assertEquals(1 / 3f, db.recommendedGroups.score0, 1e-6);
        assertEquals(1f, db.recommendedGroups.score1, 1e-6);
        assertEquals(-10f, db.recommendedGroups.score2, 1e-6);
        assertTrue(db.recommendedGroups.date0.matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("", db.recommendedGroups.date2);
        db.recommendedGroups.moveToPosition(1);
        assertEquals("T8A", db.recommendedGroups.groupCode);
        assertEquals(-10f, db.recommendedGroups.score0, 1e-6);
    }

    @Test
    public void recommendedQuestionsAreThoseWhoseLatestAnswerWasWrong() {
        installPool();
        quiz("T1A", "WR-");
        quiz("T1A", "RW-");
        quiz("T1A", "RR-");
        quiz("T1A", "RWW");
        // T1A02's answers in order are R, W, R, W and T1A03's are -, -, -, W, so both end wrong;
        // T1A01 ends right and is left out.
        db.buildRecommendedQuestions();
        db.setRecommendedQuestionsCursor(db.getRecommendedQuestionsCursor());
        assertEquals(2, db.recommendedQuestions.getCount());
        db.recommendedQuestions.moveToPosition(0);
        assertEquals("T1A02", db.recommendedQuestions.questionCode);
        // Results run newest first, 1 for wrong and 0 for right: W, R, W.
        assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(db.recommendedQuestions.result0,
                db.recommendedQuestions.result1, db.recommendedQuestions.result2));
        db.recommendedQuestions.moveToPosition(1);
        assertEquals("T1A03", db.recommendedQuestions.questionCode);
        assertEquals("Which of these may an amateur station do?", db.recommendedQuestions.questionBody);
        assertEquals(1, db.recommendedQuestions.result0);
        // T1A03 was answered only once, so its second slot holds -1 with an empty date.
        assertEquals(-1, db.recommendedQuestions.result1);
        assertTrue(db.recommendedQuestions.resultText0.matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("", db.recommendedQuestions.resultText1);
    }
}
