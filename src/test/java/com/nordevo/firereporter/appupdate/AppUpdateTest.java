/*
 * Drives the app-update check under Robolectric against the server that StandInServer starts
 * before each test and stops after it. One path goes through the logged-in main activity: a timed
 * offer dialog, the APK download handed to the installer, and a re-check from the toolbar menu.
 * The other tests call AppUpdateHelper.checkAppUpdate directly on a plain activity after installed
 * rewrites the app's package info, so the comparison sees the version set there. Every step runs
 * the main looper through AppRunner.run or runUntil, so posted work and network answers arrive
 * before the assertions read them.
 */
package com.nordevo.firereporter.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The update check 5 s after the main map starts and from its menu. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * Kept from setUp so the first test can change the served version later through
     * withdrawAppVersion. tearDown stops the server through the static StandInServer.stop instead.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThenMenuSaysLatest() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");

        // 5 s after start: 1.0.2 is above the installed 1.0.1
        assertTrue(AppRunner.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the served version name and the message carries the release notes.
        // Both are compared as exact strings, so a change in the served data or in the title
        // format fails here.
        assertEquals("发现新版本 V1.0.2", shadowOf(offer).getTitle().toString());
        assertEquals("1、修复已知问题\n2、优化火点地图显示\n3、新增火情日报下载", shadowOf(offer).getMessage().toString());

        // the APK comes from the setting's host and goes to the installer
        while (shadowOf(AppRunner.app()).getNextStartedActivity() != null) {
            // the starts of the login, already followed
        }
        // The started-activity queue was drained just before this click, so the next activity
        // started after it is the one the download ends with, not one left over from login.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda store the intent it pulled, because a lambda can
        // only capture effectively final locals.
        assertTrue(AppRunner.runUntil(() -> (install[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, 10_000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // A single read of at most 1024 bytes is compared with the whole served file. This holds
        // only while that APK file fits the buffer and the stream returns it in one read.
        try (InputStream in = AppRunner.app().getContentResolver().openInputStream(install[0].getData())) {
            byte[] apk = new byte[1024];
            int n = in.read(apk);
            byte[] served = Files.readAllBytes(new File("stubs/server/data/files/apk/firereporter-1.0.2.apk").toPath());
            assertArrayEquals(served, java.util.Arrays.copyOf(apk, n));
        }

        // from the menu, with no newer version on the server
        mServer.withdrawAppVersion();
        Toolbar bar = main.findViewById(R.id.top_bar);
        // Fires the menu item directly through the toolbar's menu, without opening any overflow
        // popup.
        bar.getMenu().performIdentifierAction(R.id.check_update, 0);
        assertTrue(AppRunner.runUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5_000));
    }

    @Test
    public void checkIsSilentWithoutNewerVersionAndAnswersFalseWithoutServer() throws Exception {
        // No login happens here, so no main screen schedules its own timed check. The only checks
        // that run are the ones this test starts.
        Robolectric.buildActivity(Activity.class).setup();
        List<Boolean> answers = new ArrayList<>();

        // installed 1.0.2 already: no offer, no answer
        installed("1.0.2", 102);
        // The callback records every answer in order. The list staying empty after 1.5 s shows
        // that a check finding no newer version neither shows a dialog nor calls back.
        new AppUpdateHelper().checkAppUpdate((result, e) -> answers.add(result));
        AppRunner.run(1_500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(answers.isEmpty());

        // no server: the check answers false (the callers say "latest")
        StandInServer.stop();
        // With the server stopped the request fails, and the first recorded answer must be false.
        new AppUpdateHelper().checkAppUpdate((result, e) -> answers.add(result));
        assertTrue(AppRunner.runUntil(() -> !answers.isEmpty(), 5_000));
        assertFalse(answers.get(0));
    }

    @Test
    public void versionsCompareByTheirNumbers() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // 1.0.2 is above 0.1.10, whose dots taken out (110) stand above 102
        installed("0.1.10", 110);
        // The callback ignores the answer. Only the offer dialog's title decides this test.
        new AppUpdateHelper().checkAppUpdate((result, e) -> { });
        assertTrue(AppRunner.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5_000));
        assertEquals("发现新版本 V1.0.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Changes the PackageInfo that the shadow package manager keeps for the app itself, so later
     * lookups by the code under test report this name and long version code. It has to run before
     * a check reads them.
     */
    private static void installed(String versionName, long versionCode) {
        android.content.pm.PackageInfo info = shadowOf(AppRunner.app().getPackageManager())
                .getInternalMutablePackageInfo(AppRunner.app().getPackageName());
        info.versionName = versionName;
        info.setLongVersionCode(versionCode);
    }
}
