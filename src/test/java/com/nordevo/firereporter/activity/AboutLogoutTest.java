package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** About shows the version, logging out returns to the login screen, Back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class AboutLogoutTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void aboutLogoutAndBackTwice() throws Exception {
        Activity main = AppRunner.loginAs("inspector", "fire2024");
        Toolbar bar = main.findViewById(R.id.top_bar);
        // Menu actions are fired by id, without opening the overflow menu.
        bar.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals("当前版本: 1.0.1", ShadowToast.getTextOfLatestToast());

        // the account is cleared, the name kept for the login screen
        bar.getMenu().performIdentifierAction(R.id.logout, 0);
        // Logout finishes the main screen during the call. The login screen is only requested, so
        // next waits for it to start.
        assertTrue(main.isFinishing());
        Activity login = AppRunner.next(5_000);
        assertTrue(login instanceof LoginActivity);
        assertEquals("", SpUtil.getString(login, "Token", ""));
        assertEquals("", SpUtil.getString(login, "UserPwd", ""));
        assertEquals(0, SpUtil.getInt(login, "admCode", 0));
        assertEquals("inspector", ((TextView) login.findViewById(R.id.et_login_username)).getText().toString());

        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("fire2024");
        login.findViewById(R.id.bt_login_submit).performClick();
        main = AppRunner.next(15_000);
        // Both presses run without letting the looper or clock advance, so the second always falls
        // inside whatever interval the screen allows between them.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
