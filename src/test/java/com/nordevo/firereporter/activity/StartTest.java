/*
 * Covers the app's start: the application object sets up OkGo, and the splash shows its version,
 * counts down 3, 2, 1 and opens the login screen. One test replaces RxJava's computation scheduler
 * with a TestScheduler, so that time is moved by hand and the countdown can be interrupted and
 * resumed. tearDown resets RxJavaPlugins so later tests get the normal schedulers back. Another
 * test saves an automatic login and holds the API port with a socket that closes every connection,
 * expecting the app to fall back to the login screen.
 */
package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.nordevo.firereporter.App;
import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.apputil.SpUtil;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.StandInServer;

/** The start: the app's preparation, the splash, then the login screen or, logged in before, the map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // Undoes the scheduler handler set in countdownLeftMidwayGoesOnOnReturn; without this
        // reset, later tests in the same JVM would keep the TestScheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void splashShowsVersionAndCountdownThenLogin() throws Exception {
        // the manifest's application prepared the network before any screen
        assertTrue(AppRunner.app() instanceof App);
        assertEquals(AppRunner.app(), OkGo.getInstance().getContext());

        AppRunner.allowAllAndLocate();
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppRunner.visibleTexts(splash).contains("Version: 1.0.1"));
        TextView countDown = splash.findViewById(R.id.tv_count_down);
        Set<String> shown = new LinkedHashSet<>();
        // add returns false for a text already seen. The loop therefore stops only once a repeated
        // text is read while the splash is finishing, and it records each distinct countdown text
        // along the way.
        AppRunner.runUntil(() -> !shown.add(countDown.getText().toString()) && splash.isFinishing(), 10_000);
        assertTrue(shown.containsAll(List.of("3", "2", "1")));

        assertTrue(AppRunner.next(15_000) instanceof LoginActivity);
    }

    @Test
    public void countdownLeftMidwayGoesOnOnReturn() throws Exception {
        AppRunner.allowAllAndLocate();
        // Installed before the splash is built, so the countdown's timer runs on this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppRunner.run(500);
        // One second of virtual time must move the countdown from 3 to 2.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        AppRunner.run(200);
        assertEquals("2", ((TextView) splash.get().findViewById(R.id.tv_count_down)).getText().toString());

        // the user leaves (Home) during the countdown, and comes back a minute later
        splash.pause().stop();
        // A minute passes while the splash is stopped, and no activity may have started, so the
        // countdown must not run out in the background.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppRunner.run(200);
        assertNull(shadowOf(AppRunner.app()).peekNextStartedActivity());
        splash.restart().resume();
        AppRunner.run(500);
        // Three seconds after the return are enough for the countdown to finish and open the login
        // screen.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        assertTrue(AppRunner.next(15_000) instanceof LoginActivity);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void savedLoginWithServerDownFallsBackToLogin() throws Exception {
        AppRunner.loginAs("inspector", "fire2024");
        // Set after a real login, so the next launch tries to log in automatically with the saved
        // account.
        SpUtil.putBoolean(AppRunner.app(), "AutoLogin", true);
        StandInServer.stop();

        // the server is down: its port, held here so that no other run takes it, drops every connection
        try (ServerSocket down = new ServerSocket(StandInServer.API_PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    while (true) {
                        // Each connection is accepted and closed at once, so requests fail fast
                        // instead of waiting. Closing the socket at the end of the try block
                        // throws an exception, which ends the loop.
                        down.accept().close();
                    }
                } catch (IOException ignored) {
                    // closed at the end of the test
                }
            }).start();
            AppRunner.launch();
            // Allows up to 20 seconds for the failed automatic login to land on the login screen.
            assertTrue(AppRunner.next(20_000) instanceof LoginActivity);
        }
    }
}
