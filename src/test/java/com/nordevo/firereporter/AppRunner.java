package com.nordevo.firereporter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as the phone would, for the start and the jobs' tests: the stand-in server, the
 * launcher activity from the manifest, the user's "allow", the device's position, and the main
 * looper running beside the app's background threads.
 */
public final class AppRunner {
    /** Inside Linyi's Lanshan district, where the seed's points lie. */
    public static final double LAT = 35.05, LON = 118.35;

    private AppRunner() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Grants every runtime permission as a user tapping "allow" would, and gives the device a position. */
    public static void allowAllAndLocate() throws Exception {
        Application app = app();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // the phone's shared storage, which the storage permission is about
        ShadowEnvironment.addExternalDir("sdcard");
        locate(LAT, LON);
    }

    /** The device reports a fix at this position. */
    public static void locate(double lat, double lon) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app(), info.activityInfo.name);
        return start(intent);
    }

    /** Creates, starts, resumes and shows the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        run(50);
        return controller.get();
    }

    /** Follows the app until it starts the next activity (within the timeout), and shows it. */
    public static Activity next(long timeoutMs) throws Exception {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return started[0] == null ? null : start(started[0]);
    }

    /**
     * Starts the app, allows it, logs in on the login screen as this user and returns the main map
     * (null when the app did not get there).
     */
    public static Activity loginAs(String userName, String password) throws Exception {
        allowAllAndLocate();
        launch();
        Activity login = next(15_000);
        ((TextView) login.findViewById(R.id.et_login_username)).setText(userName);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.bt_login_submit).performClick();
        Activity main = next(15_000);
        run(1_000);
        return main;
    }

    /** Lets the main looper and the app's background work run for this much time. */
    public static void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds or the time is out. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the visible text views (buttons and fields included) of the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
