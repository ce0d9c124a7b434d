package com.nordevo.firereporter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordevo.firereporter.AppRunner;
import com.nordevo.firereporter.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Log in: the seed's two roles, the refusals, and "remember me" for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Started through AppRunner here, while tearDown stops StandInServer directly.
        AppRunner.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void investigatorAndGeneralUserReachTheMap() throws Exception {
        assertTrue(AppRunner.loginAs("inspector", "fire2024") instanceof MainActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // A second login runs in the same test through a freshly started login screen.
        Activity login = AppRunner.start(new Intent(AppRunner.app(), LoginActivity.class));
        submit(login, "guest", "guest123", false);
        // Waits up to 15 seconds for the next activity, which must be the map.
        assertTrue(AppRunner.next(15_000) instanceof MainActivity);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        AppRunner.allowAllAndLocate();
        Activity login = AppRunner.start(new Intent(AppRunner.app(), LoginActivity.class));

        // A name made only of spaces counts as empty, as does a password of one space.
        submit(login, "  ", "fire2024", false);
        assertEquals("用户名不允许为空", ShadowToast.getTextOfLatestToast());
        submit(login, "inspector", " ", false);
        assertEquals("密码不允许为空", ShadowToast.getTextOfLatestToast());
        submit(login, "inspector", "wrong", false);
        // The wrong-password message comes from the server's reply, so it is polled rather than
        // read at once.
        assertTrue(AppRunner.runUntil(() -> "登录失败 用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // No activity may start within half a second, and the login screen must stay open.
        assertNull(AppRunner.next(500));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberMeStartsTheNextTimeOnTheMap() throws Exception {
        // without it, the next start asks again, the name filled in
        assertTrue(AppRunner.loginAs("guest", "guest123") instanceof MainActivity);
        // Without "remember me" a new launch shows the login screen with the last name filled in.
        AppRunner.launch();
        Activity login = AppRunner.next(15_000);
        assertTrue(login instanceof LoginActivity);
        assertEquals("guest", ((TextView) login.findViewById(R.id.et_login_username)).getText().toString());

        submit(login, "inspector", "fire2024", true);
        assertTrue(AppRunner.next(15_000) instanceof MainActivity);
        // After a login with "remember me" ticked, the next launch goes straight to the map.
        AppRunner.launch();
        assertTrue(AppRunner.next(15_000) instanceof MainActivity);
    }

    @Test
    public void infoRefusedAfterLoginEndsTheLogin() throws Exception {
        AppRunner.allowAllAndLocate();
        Activity login = AppRunner.start(new Intent(AppRunner.app(), LoginActivity.class));
        // a server that logs the investigator in but keeps answering their info with a fault status
        StandInServer.stop();
        AtomicInteger logins = new AtomicInteger();
        // Three dot-separated parts, the middle one the Base64 of a JSON object naming the
        // investigator's auth. The outer parts are fixed letters.
        String token = "h." + Base64.getEncoder().encodeToString("{\"auths\":\"auth_investigator_user\"}".getBytes(StandardCharsets.UTF_8)) + ".s";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.API_PORT), 0);
        server.createContext("/", ex -> {
            // Only the login path is counted. Every other path gets status 500 inside the JSON,
            // while the HTTP status stays 200, so the failure is carried in the body alone.
            boolean isLogin = ex.getRequestURI().getPath().endsWith("/user/login");
            if (isLogin) {
                logins.incrementAndGet();
            }
            byte[] body = (isLogin ? "{\"status\":0,\"msg\":\"登录成功\",\"data\":\"" + token + "\"}"
                    : "{\"status\":500,\"msg\":\"服务器繁忙\"}").getBytes(StandardCharsets.UTF_8);
            // Sending the body length as the fixed content length and then closing the exchange
            // ends each reply.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            submit(login, "inspector", "fire2024", false);
            AppRunner.run(3_000);
            // Three seconds after submitting, exactly one login request has reached the server and
            // the login screen is still open.
            assertEquals(1, logins.get());
            assertFalse(login.isFinishing());
        } finally {
            // Stops the server at once even when an assertion fails, so the port is free for the
            // next test.
            server.stop(0);
        }
    }

    private static void submit(Activity login, String userName, String password, boolean remember) {
        ((TextView) login.findViewById(R.id.et_login_username)).setText(userName);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember_login)).setChecked(remember);
        // Tapping the button runs the screen's own checks, so blank fields are refused before any
        // request is made.
        login.findViewById(R.id.bt_login_submit).performClick();
    }
}
