/*
 * Checks the first launch and the main menu. Before the first launch no pool is installed;
 * launching shows the download prompt, and confirming it installs the pool. Each menu button is
 * then clicked in turn and the screen it opens is compared by exact class, with buttons and
 * screens paired by array position.
 */
package com.garnoto.hamradioexamcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnoto.hamradioexamcore.HelpAndInfo.AboutActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.HelpInfoMenuActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.PrivacyPolicyActivity;
import com.garnoto.hamradioexamcore.HelpAndInfo.SystemInfoActivity;
import com.garnoto.hamradioexamcore.ResultsRecomends.ResultsAndRecomendsMenu;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamcore.SampleTest.UnfinishedTestListActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.SelectASectionForQuizActivity;
import com.garnoto.hamradioexamcore.SectionQuiz.UnfinishedQuizListActivity;
import com.garnoto.hamradioexamcore.Settings.SettingsActivity;
import com.garnoto.hamradioexamcore.StudyASection.SelectASectionToStudyActivity;
import com.garnoto.hamradioexamtech.R;

import org.junit.Test;

public class StartTest extends AppRunner {
    @Test
    public void firstRunInstallsThePoolAndTheMenuOpensEachScreen() {
        assertNull(db.getInstalledPool());
        AmateurRadioExamActivity menu = launch();
        // Only the start of the prompt is compared.
        assertTrue(message().startsWith("You must download a question pool database to get started."));
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertNotNull(db.getInstalledPool());

        // buttons and screens are parallel arrays: entry i of one must open entry i of the other,
        // so both need the same length and order, eleven pairs here.
        int[] buttons = {R.id.menu_study, R.id.menu_quiz, R.id.menu_unfinished_quizzes, R.id.menu_new_test,
                R.id.menu_unfinished_tests, R.id.menu_results, R.id.menu_help, R.id.menu_about,
                R.id.menu_sysinfo, R.id.menu_privacy, R.id.menu_settings};
        Class<?>[] screens = {SelectASectionToStudyActivity.class, SelectASectionForQuizActivity.class,
                UnfinishedQuizListActivity.class, SampleTestActivity.class, UnfinishedTestListActivity.class,
                ResultsAndRecomendsMenu.class, HelpInfoMenuActivity.class, AboutActivity.class,
                SystemInfoActivity.class, PrivacyPolicyActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Every click is made on the same menu activity, so each screen is reached straight
            // from the main menu.
            assertEquals(screens[i], click(menu, buttons[i]).getClass());
        }
    }
}
