/*
 * Walks the other screens reached from the installed menu: studying a question group, the help and
 * privacy pages shown in a WebView, the device information screen, the settings that turn on
 * instant feedback, and the shared ad banner. WebView screens are checked through the Robolectric
 * shadow's last loaded URL, and bundled pages are also opened from the app's assets to prove they
 * are packaged. slot picks a correct or a wrong answer slot, so a test can touch either without
 * knowing where the correct answer lies.
 */
package com.garnoto.hamradioexamcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnoto.hamradioexamcore.HelpAndInfo.HelpInfoMenuActivity;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SectionQuizActivity;
import com.garnoto.hamradioexamcore.Settings.SettingsActivity;
import com.garnoto.hamradioexamcore.StudyASection.StudyAQuestionActivity;
import com.garnoto.hamradioexamcore.WebResources.ARRLNewsFeedActivity;
import com.garnoto.hamradioexamtech.R;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

/** Study a section, help and info, privacy policy, system info, settings and the ad banner. */
public class ScreensTest extends AppRunner {
    @Test
    public void studyASectionStepsThroughTheGroupWithTheCorrectAnswerMarked() {
        Activity groups = click(installPool(), R.id.menu_study);
        // In the installed pool, row 2 of the group list is T5A with three questions.
        View row = row(groups, 2);
        assertEquals("T5A", text(row, R.id.group_code_txt));
        assertEquals("3 questions", text(row, R.id.questioncount_txt));
        assertEquals("Electrical units and simple circuits", text(row, R.id.description_txt));
        tapRow(groups, 2);
        StudyAQuestionActivity study = next(groups);
        assertEquals("Question 1 of 3", text(study, R.id.progress_txt));
        assertEquals("T5A01 - What is the unit of electric current?", text(study, R.id.question_txt));
        assertEquals("A) Volt", text(study, R.id.answer1_txt));
        assertEquals("D) Ampere", text(study, R.id.answer4_txt));
        // In study mode the correct answer is marked before any touch, and a question without a
        // figure leaves the ImageView empty.
        assertEquals(R.drawable.question_answer_txt_background, background(study, R.id.answer1_txt));
        assertEquals(R.drawable.question_answer_correct_txt_background, background(study, R.id.answer4_txt));
        assertNull(((ImageView) study.findViewById(R.id.question_figure)).getDrawable());

        // A wrong touch stays on the same question; touching the correct answer twice moves on.
        touch(study.findViewById(R.id.answer1_txt));
        fade();
        assertEquals("Question 1 of 3", text(study, R.id.progress_txt));
        touch(study.findViewById(R.id.answer4_txt));
        touch(study.findViewById(R.id.answer4_txt));
        fade();
        assertEquals("Question 2 of 3", text(study, R.id.progress_txt));
        touch(study.findViewById(R.id.answer1_txt));
        fade();
        // Question 3 refers to figure T1, which is written to the app's files directory as T1.png
        // and shown in the ImageView.
        assertEquals("T5A03 - Which part of the circuit in figure T1 limits the current through the lamp?",
                text(study, R.id.question_txt));
        assertTrue(new File(app.getFilesDir(), "T1.png").exists());
        assertNotNull(((ImageView) study.findViewById(R.id.question_figure)).getDrawable());
        // Answering the last of the three questions finishes the study activity.
        touch(study.findViewById(R.id.answer2_txt));
        fade();
        assertTrue(study.isFinishing());
    }

    /**
     * Reads the URL most recently loaded into the screen's WebView through Robolectric's shadow.
     */
    String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void helpAndInfoShowsTheBundledHelpAndTheWebPages() throws IOException {
        HelpInfoMenuActivity help = click(installPool(), R.id.menu_help);
        assertEquals("file:///android_asset/hre_help.html", url(click(help, R.id.help_read)));
        // Opening and closing the asset throws IOException if the bundled help page is not
        // packaged, which fails the test.
        app.getAssets().open("hre_help.html").close();
        assertEquals("https://www.arrl.org/find-an-amateur-radio-license-exam-session", url(click(help, R.id.help_find_exam)));
        assertEquals("https://wireless2.fcc.gov/UlsApp/UlsSearch/searchAmateur.jsp", url(click(help, R.id.help_check_licence)));
        // The news button opens its own activity class, compared exactly, which loads the news
        // page.
        Activity news = click(help, R.id.help_arrl_news);
        assertEquals(ARRLNewsFeedActivity.class, news.getClass());
        assertEquals("https://www.arrl.org/news", url(news));
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws IOException {
        assertEquals("file:///android_asset/hre1_privdroid.html", url(click(installPool(), R.id.menu_privacy)));
        // Fails with IOException if the bundled privacy page is not among the assets.
        app.getAssets().open("hre1_privdroid.html").close();
    }

    @Test
    public void systemInfoShowsTheDevice() {
        Activity info = click(installPool(), R.id.menu_sysinfo);
        assertEquals(Build.DISPLAY, text(info, R.id.sysinfo_buildid_text));
        assertEquals(Build.BRAND, text(info, R.id.sysinfo_brand_text));
        assertEquals(Build.MANUFACTURER, text(info, R.id.sysinfo_manuf_text));
        assertEquals(Build.MODEL, text(info, R.id.sysinfo_model_text));
        assertEquals(Build.VERSION.RELEASE, text(info, R.id.sysinfo_release_text));
        // The SDK level is compared as a fixed string, so it must match the API level the tests
        // run at.
        assertEquals("35", text(info, R.id.sysinfo_sdk_text));
        // Display size is compared with the activity's own display metrics, in pixels.
        assertEquals(String.valueOf(info.getResources().getDisplayMetrics().widthPixels), text(info, R.id.sysinfo_dispwidth_text));
        assertEquals(String.valueOf(info.getResources().getDisplayMetrics().heightPixels), text(info, R.id.sysinfo_dispheight_text));
    }

    /** The slot of the answer, shown or not, that is (or is not) the correct one. */
    static int slot(int correctSlot, boolean correct) {
        // For a wrong answer this takes the next slot, wrapping at 4: correct slot 3 gives (3 + 1)
        // % 4 = 0 and slot 1 gives 2, so it never equals correctSlot.
        return correct ? correctSlot : (correctSlot + 1) % 4;
    }

    @Test
    public void settingsTurnOnInstantFeedbackInTestsAndQuizzes() {
        AmateurRadioExamActivity menu = installPool();
        SampleTestActivity before = click(menu, R.id.menu_new_test);
        // Before the settings change, a wrong touch shows only the neutral selected background.
        touch(before.findViewById(ANSWERS[slot(before.correctAnswerPosition, false)]));
        assertEquals(R.drawable.question_answer_selected_txt_background,
                background(before, ANSWERS[slot(before.correctAnswerPosition, false)]));

        SettingsActivity settings = click(menu, R.id.menu_settings);
        ListView switches = settings.getListView();
        // Clicks the first two preference rows, which set the test and quiz instant-feedback keys;
        // both read as false when unset.
        for (int i = 0; i < 2; i++)
            switches.performItemClick(switches.getAdapter().getView(i, null, switches), i, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_sync_instant_test", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_sync_instant_quiz", false));

        // After the change, a wrong touch in a new test is coloured as incorrect straight away.
        SampleTestActivity test = click(menu, R.id.menu_new_test);
        int wrong = ANSWERS[slot(test.correctAnswerPosition, false)];
        touch(test.findViewById(wrong));
        assertEquals(R.drawable.question_answer_incorrect_txt_background, background(test, wrong));

        Activity groups = click(menu, R.id.menu_quiz);
        tapRow(groups, 0);
        SectionQuizActivity quiz = next(groups);
        // The section quiz exposes its correct slot as correctIndex, and with instant feedback on
        // a right touch shows the correct background at once.
        int right = ANSWERS[slot(quiz.correctIndex, true)];
        touch(quiz.findViewById(right));
        assertEquals(R.drawable.question_answer_correct_txt_background, background(quiz, right));
    }

    @Test
    public void theAdBannerMovesToEachScreenWithAPlaceForIt() {
        AmateurRadioExamActivity menu = installPool();
        // app.adView is a single view that moves into the ad_view container of the screen being
        // shown; once About opens, the menu's container is empty.
        assertSame(menu.findViewById(R.id.ad_view), app.adView.getParent());
        Activity about = click(menu, R.id.menu_about);
        assertSame(about.findViewById(R.id.ad_view), app.adView.getParent());
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.ad_view)).getChildCount());
        // At least one dimension is non-zero, so the banner keeps a size in its new container.
        assertFalse(app.adView.getWidth() == 0 && app.adView.getHeight() == 0);
    }
}
