/*
 * Drives the question-pool install and update flow through the menu and the About screen, and
 * checks PoolUpdater's decisions directly. The screen tests install the pool and then rewrite
 * pool_info through the raw database handle to make the installed pool look older, expired or
 * unpackable. They then press Check for updates, answer the dialog, and read the About fields, the
 * toast and the quiz tables. The direct tests build a PoolUpdater with a fresh UpdateStatus, set
 * the fields it reads, and call evaluateManifest or readInstalledPool to get an Availability or a
 * DatabaseState.
 */
package com.garnoto.hamradioexamcore;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.garnoto.hamradioexamcore.HelpAndInfo.AboutActivity;
import com.garnoto.hamradioexamcore.SampleTest.SampleTestActivity;
import com.garnoto.hamradioexamtech.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import miterel.model.PoolManifestEntry;
import miterel.update.PoolUpdater;
import miterel.update.UpdateListener;
import miterel.update.UpdateListener.Availability;
import miterel.update.UpdateListener.DatabaseState;

/** Installing and updating the question pool, and the About screen. */
public class PoolUpdateTest extends AppRunner {
    /**
     * A day in seconds; together with now, also in seconds, it builds the valid_start_secs and
     * valid_last_secs windows that pool rows and manifest entries use.
     */
    static final long DAY = 24 * 60 * 60;
    final long now = System.currentTimeMillis() / 1000;

    /**
     * Counts the rows of a list screen through its ListView adapter.
     */
    int rows(android.app.Activity list) {
        return ((ListView) list.findViewById(R.id.listactivity_list)).getAdapter().getCount();
    }

    @Test
    public void firstRunNoLeavesNothingInstalled() {
        launch();
        // Declining the first-run install prompt leaves no pool row, so getInstalledPool returns
        // null.
        press(BUTTON_NEGATIVE);
        assertNull(db.getInstalledPool());
    }

    @Test
    public void firstRunYesInstallsThePoolThatTheScreensList() {
        AmateurRadioExamActivity menu = installPool();
        // The sample pool has four groups, so the study and quiz lists each show four rows and a
        // new test has four questions, one per group.
        assertEquals(4, rows(click(menu, R.id.menu_study)));
        assertEquals(4, rows(click(menu, R.id.menu_quiz)));
        SampleTestActivity test = click(menu, R.id.menu_new_test);
        assertEquals("Question 1 of 4", text(test, R.id.progress_txt));
    }

    @Test
    public void aboutShowsTheAppVersionAndThePool() {
        AboutActivity about = click(installPool(), R.id.menu_about);
        assertEquals("1.0", text(about, R.id.about_appver));
        assertEquals("Mon Aug 11 21:31:10 EDT 2025", text(about, R.id.about_appbld));
        assertEquals("July 1, 2026", text(about, R.id.about_db_valid_from_text));
        assertEquals("June 30, 2030", text(about, R.id.about_db_valid_to_text));
        assertEquals("2", text(about, R.id.about_db_element_text));
        assertEquals("Technician Class sample pool", text(about, R.id.about_db_description_text));
        assertEquals("2026-06-15 12:00:00 UTC", text(about, R.id.about_db_build_text));
    }

    /**
     * Opens About from the menu, presses Check for updates and lets pending work finish, so the
     * resulting dialog or message is showing when it returns.
     */
    AboutActivity checkForUpdates(AmateurRadioExamActivity menu) {
        AboutActivity about = click(menu, R.id.menu_about);
        about.findViewById(R.id.about_check_updates).performClick();
        settle();
        return about;
    }

    @Test
    public void checkForUpdatesFindsTheInstalledPoolUpToDate() {
        // With the pool just as installed, no newer build is offered.
        checkForUpdates(installPool());
        assertEquals("Your existing question pool is up to date. There are no updates available.", message());
    }

    @Test
    public void anOlderBuildOfTheCurrentPoolIsUpdatedKeepingTheRecord() {
        AmateurRadioExamActivity menu = installPool();
        long quiz = quiz("T1A", "R--");
        // Setting the installed build time to 1 makes the served build newer while the validity
        // window stays current, so the offer is an update and not an expiry replacement.
        db.db.execSQL("UPDATE pool_info SET build_unix_epoch_millis = ?, build = ?", new Object[]{1L, "old build"});
        AboutActivity about = checkForUpdates(menu);
        assertEquals("old build", text(about, R.id.about_db_build_text));
        assertEquals("There is an updated question pool database available for download. Would you like to download it now?",
                message());
        press(BUTTON_POSITIVE);
        assertEquals("Update Complete. \nSwitching to new question pool", ShadowToast.getTextOfLatestToast());
        assertEquals("2026-06-15 12:00:00 UTC", text(about, R.id.about_db_build_text));
        // An update of a still-current pool keeps the quiz and its one answer.
        assertEquals(1, db.queryQuiz(quiz).getCount());
        assertEquals(1, db.queryQuizAnswers(quiz).getCount());
    }

    @Test
    public void anExpiredPoolIsReplacedAndTheRecordReset() {
        AmateurRadioExamActivity menu = installPool();
        long quiz = quiz("T1A", "R--");
        // Moving the window to end four days ago marks the installed pool expired; after the
        // download the new pool's own validLastSecs is in place and the old quiz is gone.
        db.db.execSQL("UPDATE pool_info SET build_unix_epoch_millis = ?, valid_start_secs = ?, valid_last_secs = ?",
                new Object[]{1L, now - 400 * DAY, now - 4 * DAY});
        checkForUpdates(menu);
        assertEquals("Your existing question pool database has expired. There is a new database available for download."
                + " Would you like to download it now?", message());
        press(BUTTON_POSITIVE);
        assertEquals(1909094399L, db.getInstalledPool().validLastSecs);
        assertEquals(0, db.queryQuiz(quiz).getCount());
    }

    @Test
    public void anUpdateThatFailsToUnpackKeepsThePoolAndIsNotReportedComplete() {
        AmateurRadioExamActivity menu = installPool();
        db.db.execSQL("UPDATE pool_info SET build_unix_epoch_millis = ?", new Object[]{1L});
        // A directory in place of the T1.png figure makes unpacking fail, so the old build time 1
        // must remain and no completion toast may appear.
        File figure = new File(app.getFilesDir(), "T1.png");
        figure.delete();
        figure.mkdir();
        checkForUpdates(menu);
        press(BUTTON_POSITIVE);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1L, db.getInstalledPool().buildUnixEpochMillis);
    }

    @Test
    public void cancellingAnInstallClosesItsProgressDialog() {
        // Starts a download on a launched activity and cancels it at once; once pending work
        // settles the progress dialog must be closed.
        PoolUpdater updater = updater();
        updater.context = launch();
        updater.status.availableFilename = "hamtech_pool_2026.zip";
        updater.startDownload(true);
        updater.cancelTasks();
        settle();
        assertFalse(updater.progressDialog.isShowing());
    }

    @Test
    public void emailDeveloperOffersAPlainTextMessageToTheDeveloper() {
        AboutActivity about = click(installPool(), R.id.menu_about);
        about.findViewById(R.id.about_email_developer).performClick();
        // The send intent is wrapped in a chooser and carries the developer's address and the
        // app's subject string.
        Intent chooser = started(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("support@app.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(about.getString(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * A PoolUpdater over the test app and database, given a fresh UpdateStatus for the methods
     * below to record their results in.
     */
    PoolUpdater updater() {
        PoolUpdater updater = new PoolUpdater(app, db);
        updater.status = new UpdateListener.UpdateStatus();
        return updater;
    }

    /**
     * Feeds one manifest entry with the given window and build to evaluateManifest against an
     * installed revision of 100, and returns the availability it records.
     */
    Availability evaluate(long start, long last, long build) {
        PoolUpdater updater = updater();
        updater.status.installedRevision = 100;
        PoolManifestEntry entry = new PoolManifestEntry();
        entry.filename = "pool.zip";
        entry.validStartSecs = start;
        entry.validLastSecs = last;
        entry.buildUnixEpochMillis = build;
        updater.manifestEntries[0] = entry;
        updater.evaluateManifest();
        return updater.status.availability;
    }

    @Test
    public void evaluateManifestOffersOnlyANewerBuildOfACurrentPool() {
        // Build 101 beats the installed 100: it is offered when the window is current, offered as
        // future-only when it starts tomorrow, and not offered once the window has ended; an equal
        // build 100 is not offered.
        assertEquals(Availability.AVAIL_NEW_CURRENT_ONLY, evaluate(now - DAY, now + DAY, 101));
        assertEquals(Availability.AVAIL_NONE, evaluate(now - DAY, now + DAY, 100));
        assertEquals(Availability.AVAIL_NEW_FUTURE_ONLY, evaluate(now + DAY, now + 2 * DAY, 101));
        assertEquals(Availability.AVAIL_NONE, evaluate(now - 10 * DAY, now - 4 * DAY, 101));
        PoolUpdater malformed = updater();
        // An empty JSON object as the manifest yields AVAIL_NONE after parsing and evaluation.
        malformed.manifestJson = "{}";
        malformed.parseManifest();
        malformed.evaluateManifest();
        assertEquals(Availability.AVAIL_NONE, malformed.status.availability);
    }

    /**
     * Rewrites the installed pool's window and id, reads the pool back through readInstalledPool
     * and returns the state it records.
     */
    DatabaseState installed(long start, long last, long id) {
        db.db.execSQL("UPDATE pool_info SET valid_start_secs = ?, valid_last_secs = ?, id = ?", new Object[]{start, last, id});
        PoolUpdater updater = updater();
        updater.readInstalledPool();
        return updater.status.databaseState;
    }

    @Test
    public void readInstalledPoolTellsCurrentFutureExpiredAndUnusable() {
        // With no pool installed, the state is unknown.
        PoolUpdater none = updater();
        none.readInstalledPool();
        assertEquals(DatabaseState.DATABASE_EXISTING_UNKNOWN, none.status.databaseState);
        installPool();
        assertEquals(DatabaseState.DATABASE_EXISTING_CURRENT, installed(now - DAY, now + DAY, 1));
        assertEquals(DatabaseState.DATABASE_EXISTING_FUTURE, installed(now + DAY, now + 2 * DAY, 1));
        // An expired window reads as unknown when the id is 0 and as expired when it is 1.
        assertEquals(DatabaseState.DATABASE_EXISTING_UNKNOWN, installed(now - 10 * DAY, now - 4 * DAY, 0));
        assertEquals(DatabaseState.DATABASE_EXISTING_EXPIRED, installed(now - 10 * DAY, now - 4 * DAY, 1));
    }
}
