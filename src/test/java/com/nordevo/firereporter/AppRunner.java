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
 * Runs the app as the phone would, for the start and the tests: the stand-in server, the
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
        // the phone's shared storage, mounted as on a phone, which the storage permission is about
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a new phone, with its own data folders: FileProvider keeps the folders of the last one (a static cache)
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the app's position holder is a static of the last run, listening to the last phone's location service
        com.pelviren.base.managers.AppLocationHolder.get().stopAppLocation();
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
            // as a phone's fix carries it: listeners asking for a minimum interval compare it
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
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

    /** Recreates the activity as a rotation does (its state saved, a new one built from it); returns the new one. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = org.robolectric.util.ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        run(300);
        return controller.get();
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

    /** Clicks the visible view showing this text, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    /** The visible view under root showing this text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main map's overlay of this name. */
    public static org.osmdroid.views.overlay.Overlay overlay(Activity main, String name) {
        org.osmdroid.views.MapView map = main.findViewById(R.id.mapView);
        for (org.osmdroid.views.overlay.Overlay overlay : map.getOverlays()) {
            if (overlay instanceof org.osmdroid.views.overlay.FolderOverlay
                    && name.equals(((org.osmdroid.views.overlay.FolderOverlay) overlay).getName())) {
                return overlay;
            }
        }
        throw new AssertionError("no overlay " + name);
    }

    /** The titles (fire codes) of the markers in the main map's overlay of this name, clustered or not. */
    public static List<String> markers(Activity main, String name) {
        List<String> titles = new ArrayList<>();
        for (org.osmdroid.views.overlay.Overlay item : ((org.osmdroid.views.overlay.FolderOverlay) overlay(main, name)).getItems()) {
            List<? extends org.osmdroid.views.overlay.Marker> markers = item instanceof org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
                    ? ((org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer) item).getItems()
                    : item instanceof org.osmdroid.views.overlay.Marker ? java.util.Collections.singletonList((org.osmdroid.views.overlay.Marker) item) : new ArrayList<>();
            for (org.osmdroid.views.overlay.Marker marker : markers) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }

    /** Taps the map at this point as a finger would: the map is centred on it and drawn first (the clusters form on drawing). */
    public static void tapMap(Activity main, org.osmdroid.util.GeoPoint point) {
        org.osmdroid.views.MapView map = main.findViewById(R.id.mapView);
        map.getController().setZoom(15.0);
        map.getController().setCenter(point);
        map.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.Point p = map.getProjection().toPixels(point, null);
        long t = android.os.SystemClock.uptimeMillis();
        // a little above the point: the icon stands on it
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y - 6, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, p.x, p.y - 6, 0));
        run(600);
    }

    /** A JPEG photo as a phone camera writes it, with EXIF position and time when given (time "yyyy:MM:dd HH:mm:ss"). */
    public static java.io.File photo(java.io.File file, Double lat, Double lon, String time) throws Exception {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.rgb(120, 160, 90));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(file.getAbsolutePath());
        if (lat != null) {
            exif.setLatLong(lat, lon);
        }
        if (time != null) {
            exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL, time);
        }
        exif.saveAttributes();
        return file;
    }

    /**
     * The device's camera answers the app's capture request: it writes a photo (see photo()) into the
     * output the app named and returns OK. Returns the file written.
     */
    public static java.io.File answerCamera(Activity activity, Double lat, Double lon, String time) throws Exception {
        run(200);
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        if (capture == null || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
            throw new AssertionError("the app did not ask the camera");
        }
        android.net.Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // content://<authority>/files/<path> names a file under filesDir (xml/file_paths "files")
        java.io.File file = photo(new java.io.File(activity.getFilesDir(), output.getPath().substring("/files/".length())), lat, lon, time);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        run(200);
        return file;
    }

    /** The device's gallery answers the app's pick request with this photo. */
    public static void answerAlbum(Activity activity, java.io.File picked) {
        run(200);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        if (pick == null || !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction())) {
            throw new AssertionError("the app did not open the gallery");
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        run(200);
    }

    /**
     * The dialog shown last of those still showing this text, or null: not simply the latest dialog,
     * since the main map's update offer (5 s after it opens) may have popped up over it meanwhile.
     */
    public static android.app.Dialog shownDialog(String text) {
        android.app.Dialog found = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                found = dialog;
            }
        }
        return found;
    }
}
