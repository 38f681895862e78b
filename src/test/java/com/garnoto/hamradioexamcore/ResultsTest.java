/*
 * Checks the results menu screens after quizzes and tests taken through the helpers: finished
 * sample tests, each group's quiz results, and the recommended questions and groups, with their
 * colors, trend buttons and the study screen a row opens. Screens are reached by menu clicks and
 * checked through their list rows, and the trend and study hand-offs are read from the intents the
 * screens start. PathCounter and linesDrawn check TrendGraphView by counting its drawPath calls on
 * a canvas.
 */
package com.garnoto.hamradioexamcore;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;

import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendGraphView.TrendGraphView;
import com.garnoto.hamradioexamtech.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The results and recommendations screens, on quizzes and tests taken as the screens take them. */
public class ResultsTest extends AppRunner {
    /**
     * Intent extra that carries the question codes a study screen is to show.
     */
    static final String CODES = "com.garnoto.app.AmateurRadioExam.StudyASection.questionCodeList";

    Activity results(int button) {
        return click(click(installPool(), R.id.menu_results), button);
    }

    /**
     * Presses the trend button and returns the intent it started, which must open TrendActivity.
     */
    Intent trend(Activity screen) {
        screen.findViewById(R.id.trendbtn).performClick();
        Intent trend = started(screen);
        assertEquals(TrendActivity.class.getName(), trend.getComponent().getClassName());
        return trend;
    }

    /**
     * Taps a row and returns the question codes handed to the study screen it starts.
     */
    ArrayList<String> studied(Activity screen, int position) {
        tapRow(screen, position);
        return started(screen).getStringArrayListExtra(CODES);
    }

    @Test
    public void sampleTestResultsListEachFinishedTestAndTrendTheirScores() {
        Activity menu = click(installPool(), R.id.menu_results);
        test("RRRW");
        // With only one finished test, the trend button is disabled.
        assertFalse(click(menu, R.id.results_tests).findViewById(R.id.trendbtn).isEnabled());
        test("RW--");
        // An unfinished test is built to show that the list skips it: two rows, not three.
        db.quizBuilder.buildTest();
        Activity results = click(menu, R.id.results_tests);
        assertEquals(2, list(results).getAdapter().getCount());
        View row = row(results, 0);
        assertTrue(text(row, R.id.group_code_txt).matches("\\w{3}, \\w{3} \\d\\d, \\d{4}"));
        // 3 of 4 right shows 75 % in green, and 1 of 4 shows 25 % in red.
        assertEquals("75.00 %", text(row, R.id.percent_txt));
        assertEquals(color(R.color.CorrectAnswerGreen), color(row, R.id.percent_txt));
        assertTrue(text(row, R.id.datetime_txt).matches("\\d\\d:\\d\\d"));
        assertEquals("25.00 %", text(row(results, 1), R.id.percent_txt));
        assertEquals(color(R.color.WrongAnswerRed), color(row(results, 1), R.id.percent_txt));

        Intent trend = trend(results);
        // The trend receives the scores as fractions in list order, with a title naming sample
        // exams.
        assertArrayEquals(new float[]{0.75f, 0.25f}, trend.getFloatArrayExtra("com.garnoto.HamRadioExamCore.Results"), 1e-6f);
        assertEquals("Trend for Sample Exams", trend.getStringExtra("com.garnoto.HamRadioExamCore.Title"));
    }

    @Test
    public void groupReviewsListTheGroupsQuizResultsDeleteOneAndTrendThem() {
        Activity menu = click(installPool(), R.id.menu_results);
        quiz("T3A", "RRR");
        quiz("T3A", "RW-");
        quiz("T1A", "RRR");
        // T5A's quiz is built but never finished, so T5A is not listed; T1A is listed before T3A
        // even though it was quizzed later.
        db.quizBuilder.buildQuiz("T5A");
        Activity groups = click(menu, R.id.results_groups);
        assertEquals(2, list(groups).getAdapter().getCount());
        assertEquals("T1A", text(row(groups, 0), R.id.group_code_txt));
        View row = row(groups, 1);
        assertEquals("T3A", text(row, R.id.group_code_txt));
        assertEquals("2 complete quizes", text(row, R.id.quizcount_txt));
        assertEquals("Radio waves: speed, frequency and wavelength", text(row, R.id.description_txt));

        tapRow(groups, 1);
        Activity results = next(groups);
        assertEquals(2, list(results).getAdapter().getCount());
        assertEquals("100.00 %", text(row(results, 0), R.id.percent_txt));
        assertTrue(text(row(results, 0), R.id.datetime_txt).matches("\\d\\d/\\d\\d/\\d{4} at \\d\\d:\\d\\d:\\d\\d"));
        // RW- gives 1 of 3, shown as 33.33 % in red.
        assertEquals("33.33 %", text(row(results, 1), R.id.percent_txt));
        assertEquals(color(R.color.WrongAnswerRed), color(row(results, 1), R.id.percent_txt));
        Intent trend = trend(results);
        assertArrayEquals(new float[]{1f, 1 / 3f}, trend.getFloatArrayExtra("com.garnoto.HamRadioExamCore.Results"), 1e-6f);
        assertEquals("Trend for Group : T3A", trend.getStringExtra("com.garnoto.HamRadioExamCore.Title"));

        // Deleting the 100 % quiz after the warning leaves only the 33.33 % one.
        longPressRow(results, 0);
        assertEquals("You cannot undo this action.", message());
        press(BUTTON_POSITIVE);
        assertEquals(1, list(results).getAdapter().getCount());
        assertEquals("33.33 %", text(row(results, 0), R.id.percent_txt));
    }

    @Test
    public void recommendedQuestionsAreTheWronglyAnsweredWithTheirLatestResults() {
        Activity menu = click(installPool(), R.id.menu_results);
        // T1A01 ends right and T1A03 is never answered, so only T1A02, wrong both times, is
        // recommended.
        quiz("T1A", "WW-");
        quiz("T1A", "RW-");
        Activity questions = click(menu, R.id.results_questions);
        assertEquals(1, list(questions).getAdapter().getCount());
        View row = row(questions, 0);
        assertEquals("T1A02", text(row, R.id.group_code_txt));
        assertEquals("What is a main purpose of the Amateur Radio Service?", text(row, R.id.questbody_txt));
        ImageView[] icons = {row.findViewById(R.id.result0_img), row.findViewById(R.id.result1_img), row.findViewById(R.id.result2_img)};
        // Two thumbs-down icons stand for its two wrong answers, and the empty third slot gets no
        // icon and no date.
        assertEquals(R.drawable.thumbs_dn, shadowOf(icons[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.thumbs_dn, shadowOf(icons[1].getDrawable()).getCreatedFromResId());
        assertNull(icons[2].getDrawable());
        assertTrue(text(row, R.id.result0_txt).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("", text(row, R.id.result2_txt));
        assertEquals(Arrays.asList("T1A02"), studied(questions, 0));
    }

    @Test
    public void recommendedGroupsAreTheUnquizzedAndTheWeakWithTheirLatestScores() {
        Activity menu = click(installPool(), R.id.menu_results);
        // T1A's latest score is 1, so it drops out; T3A at 1/3 and the never-quizzed T5A and T8A
        // remain, with T3A first.
        quiz("T1A", "RRR");
        quiz("T3A", "RW-");
        Activity groups = click(menu, R.id.results_recommended_groups);
        assertEquals(3, list(groups).getAdapter().getCount());
        View row = row(groups, 0);
        assertEquals("T3A", text(row, R.id.group_code_txt));
        assertEquals("Radio waves: speed, frequency and wavelength", text(row, R.id.grouptitle_txt));
        // The score shows to one decimal, in red, with an empty second slot; an unquizzed group
        // shows no first score.
        assertEquals("33.3", text(row, R.id.result0_score_txt));
        assertEquals(color(R.color.WrongAnswerRed), color(row, R.id.result0_score_txt));
        assertTrue(text(row, R.id.result0_date_txt).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("", text(row, R.id.result1_score_txt));
        assertEquals("", text(row(groups, 1), R.id.result0_score_txt));
        // Studying a recommended group hands over all of that group's question codes.
        assertEquals(Arrays.asList("T3A01", "T3A02", "T3A03"), studied(groups, 0));
    }

    /** Counts the lines the graph draws. */
    static class PathCounter extends Canvas {
        int paths;

        PathCounter() {
            // Draws onto a 400 by 300 bitmap, the same size linesDrawn lays the graph out to.
            super(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }
    }

    /**
     * Lays a TrendGraphView out at 400 by 300 with the given scores, draws it onto a PathCounter
     * and returns how many paths it drew.
     */
    int linesDrawn(float... results) {
        TrendGraphView graph = new TrendGraphView(app, null);
        graph.setTitle("Trend");
        graph.setResults(results);
        graph.layout(0, 0, 400, 300);
        PathCounter canvas = new PathCounter();
        graph.draw(canvas);
        return canvas.paths;
    }

    @Test
    public void theTrendGraphDrawsALineForTwoScoresOrMoreAndNothingForOne() {
        // Three scores draw one path, while a single score draws none.
        assertEquals(1, linesDrawn(0.5f, 0.8f, 0.9f));
        assertEquals(0, linesDrawn(0.5f));
    }
}
