/*
 * Drives NetworkManager's asynchronous requests against a locally started StandInServer and checks
 * refused logins, token handling, the county and day filter of the satellite fire point query, and
 * a blocking update check that yields null once the server stops. Every asynchronous request goes
 * through the call helper, which pumps the Robolectric main looper until the JsonCallback answers.
 * The token is static state on NetworkManager, so it is cleared before and after each test to keep
 * the tests independent.
 */
package com.nordevo.firereporter.network.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lzy.okgo.model.Response;
import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * The network rules the jobs rest on, through NetworkManager against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        NetworkManager.addToken(null);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        NetworkManager.addToken(null);
    }

    @Test
    public void refusedLoginKeepsItsMsg() throws Exception {
        LoginResultBean body = call(LoginResultBean.class, cb -> NetworkManager.login("inspector", "wrong", cb)).body();
        // A refused login still arrives through onSuccess, with status 1, the server's message and
        // null data.
        assertEquals(1, body.getStatus());
        assertEquals("用户名或密码错误", body.getMsg());
        assertNull(body.getData());
    }

    @Test
    public void tokenRidesOnLaterCalls() throws Exception {
        String token = login("inspector", "fire2024");

        // Without a token the refusal comes as status 403 in the body, not as an error, since call
        // asserts there is no exception.
        InvestigatorInfoBean without = call(InvestigatorInfoBean.class, cb -> NetworkManager.getInvestigatorInfo("inspector", cb)).body();
        assertEquals(403, without.getStatus());

        NetworkManager.addToken(token);
        InvestigatorInfoBean with = call(InvestigatorInfoBean.class, cb -> NetworkManager.getInvestigatorInfo("inspector", cb)).body();
        assertEquals(0, with.getStatus());
        assertEquals("张三", with.getData().getName());
        assertEquals(371300, with.getData().getAdmCode());

        // Keeps the token up to its last dot and swaps in a different final segment, so the
        // altered token must also be refused with 403.
        NetworkManager.addToken(token.substring(0, token.lastIndexOf('.')) + ".c3RhbGU=");
        assertEquals(403, call(InvestigatorInfoBean.class, cb -> NetworkManager.getInvestigatorInfo("inspector", cb)).body().getStatus());
    }

    @Test
    public void queryReturnsOnlyTheAreaAndDaysAsked() throws Exception {
        NetworkManager.addToken(login("inspector", "fire2024"));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Start and end are epoch seconds covering today in the device's time zone; end is
        // midnight plus 86399 seconds, the last second of the day.
        long start = midnight.getTimeInMillis() / 1000;
        long end = start + 24 * 3600 - 1;
        // The yyyy-MM-dd prefix that each returned point's satelliteTime must start with.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        SatelliteFirePointBean all = call(SatelliteFirePointBean.class, NetworkManager::getSatelliteFirePoint).body();
        SatelliteFirePointBean asked = call(SatelliteFirePointBean.class, cb -> NetworkManager.getSatelliteFirePoint("371302", start, end, cb)).body();

        assertEquals(0, asked.getStatus());
        assertFalse(asked.getData().isEmpty());
        for (SatelliteFirePointBean.DataDTO point : asked.getData()) {
            assertEquals(Integer.valueOf(371302), point.getCountyCode());
            assertTrue(point.getSatelliteTime(), point.getSatelliteTime().startsWith(today));
        }
        // the seed also holds points of other counties and of earlier days, which were left out
        assertTrue(all.getData().size() > asked.getData().size());
        // These two checks show the filter removed points on each axis: the same county on another
        // day, and another county today.
        assertTrue(all.getData().stream().anyMatch(p -> p.getCountyCode() == 371302 && !p.getSatelliteTime().startsWith(today)));
        assertTrue(all.getData().stream().anyMatch(p -> p.getCountyCode() != 371302 && p.getSatelliteTime().startsWith(today)));
    }

    @Test
    public void blockingCallReturnsNullWhenTheServerIsDown() {
        // syncCheckUpdate blocks on the calling thread and, as asserted, returns null rather than
        // throwing once the server has stopped.
        assertNotNull(NetworkManager.syncCheckUpdate());
        StandInServer.stop();
        assertNull(NetworkManager.syncCheckUpdate());
    }

    private static String login(String userName, String pwd) throws Exception {
        LoginResultBean body = call(LoginResultBean.class, cb -> NetworkManager.login(userName, pwd, cb)).body();
        assertEquals(0, body.getStatus());
        return body.getData();
    }

    /** Sends a request and runs the main looper until its callback (on the main thread) has answered. */
    private static <T> Response<T> call(Class<T> clazz, Consumer<JsonCallback<T>> request) throws Exception {
        // Carries the response out of the callback; it stays null until onSuccess or onError runs.
        AtomicReference<Response<T>> result = new AtomicReference<>();
        request.accept(new JsonCallback<T>(clazz) {
            @Override
            public void onSuccess(Response<T> response) {
                // The success callback must be delivered on the main thread, which is why the loop
                // below has to idle the main looper.
                assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                result.set(response);
            }

            @Override
            public void onError(Response<T> response) {
                // The error path is recorded too so the wait ends; the exception assertion below
                // then fails the test with the exception's text.
                super.onError(response);
                result.set(response);
            }
        });
        // Polls for up to ten seconds: each round sleeps 10 ms so the network thread can progress,
        // then idles the main looper to deliver any queued callback.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result.get());
        assertNull(String.valueOf(result.get().getException()), result.get().getException());
        return result.get();
    }
}
