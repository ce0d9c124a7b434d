package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/** Job 1, the start: the app's preparation, the splash, then the login screen or, logged in before, the map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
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
        AppRunner.runUntil(() -> !shown.add(countDown.getText().toString()) && splash.isFinishing(), 10_000);
        assertTrue(shown.containsAll(List.of("3", "2", "1")));

        assertTrue(AppRunner.next(15_000) instanceof LoginActivity);
    }

    @Test
    public void savedLoginWithServerDownFallsBackToLogin() throws Exception {
        AppRunner.loginAs("inspector", "fire2024");
        SpUtil.putBoolean(AppRunner.app(), "AutoLogin", true);
        StandInServer.stop();

        // the server is down: its port, held here so that no other run takes it, drops every connection
        try (ServerSocket down = new ServerSocket(StandInServer.API_PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    while (true) {
                        down.accept().close();
                    }
                } catch (IOException ignored) {
                    // closed at the end of the test
                }
            }).start();
            AppRunner.launch();
            assertTrue(AppRunner.next(20_000) instanceof LoginActivity);
        }
    }
}
