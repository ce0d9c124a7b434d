/*
 * Checks that MapEventOverlay passes the map's touch and key events to an IMapEvent listener,
 * giving each touch the GeoPoint under the finger from the map's projection. A listener that
 * returns true consumes the touch, so the map does not pan. A second test calls scroll and fling
 * directly with no first event, and the listener then gets a null first point.
 */
package com.pelviren.osmdroid.osmdroid.views.overlay.mapevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nordevo.firereporter.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** MapEventOverlay hands the map's touch and key events on, each touch with its GeoPoint. */
@RunWith(RobolectricTestRunner.class)
public class MapEventOverlayTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void touchesAndKeysReachTheListenerWithTheirPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView map = new MapView(activity);
        // Keeps the map from fetching tiles.
        map.setUseDataConnection(false);
        activity.setContentView(map);
        // The fixed 800 px layout puts the centre pixel at (400, 400).
        map.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 800, 800);
        map.getController().setZoom(14.0);
        map.getController().setCenter(new GeoPoint(AppRunner.LAT, AppRunner.LON));

        List<String> seen = new ArrayList<>();
        List<GeoPoint> points = new ArrayList<>();
        map.getOverlays().add(new MapEventOverlay(new IMapEvent() {
            @Override
            public boolean onTouchEvent(MotionEvent e, GeoPoint point, MapView mapView) {
                // getActionMasked gives 0 for ACTION_DOWN and 2 for ACTION_MOVE, which is what the
                // expected list spells out.
                seen.add("touch " + e.getActionMasked());
                points.add(point);
                // consumed: the map itself does not move
                return true;
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
                seen.add("keyDown " + keyCode);
                // Returning true makes the map's onKeyDown return true, as asserted below.
                return true;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
                seen.add("keyUp " + keyCode);
                // The key-up result is not asserted; only the call is recorded.
                return false;
            }
        }));

        long t = SystemClock.uptimeMillis();
        assertTrue(map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0)));
        // Moves 300 px to the right of the centre along the same row.
        assertTrue(map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 700, 400, 0)));
        assertTrue(map.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        map.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));

        // 23 is KEYCODE_DPAD_CENTER.
        assertEquals(List.of("touch 0", "touch 2", "keyDown 23", "keyUp 23"), seen);
        // the centre pixel is the map's centre; 300 px to the right lies east, on the same latitude
        assertEquals(AppRunner.LAT, points.get(0).getLatitude(), 1e-3);
        assertEquals(AppRunner.LON, points.get(0).getLongitude(), 1e-3);
        assertEquals(AppRunner.LAT, points.get(1).getLatitude(), 1e-3);
        // The move's point must lie more than 0.01° east of the centre.
        assertTrue(points.get(1).getLongitude() > AppRunner.LON + 0.01);
        // consumed, so the map stayed where it was
        assertEquals(AppRunner.LON, map.getMapCenter().getLongitude(), 1e-4);
    }

    @Test
    public void scrollAndFlingWithoutTheirFirstEventReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No layout is needed here, because the overlay's methods are called directly rather than
        // through the map.
        MapView map = new MapView(activity);
        List<String> seen = new ArrayList<>();
        MapEventOverlay overlay = new MapEventOverlay(new IMapEvent() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, GeoPoint point1, GeoPoint point2, float distanceX, float distanceY, MapView mapView) {
                seen.add("scroll " + point1);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, GeoPoint point1, GeoPoint point2, float velocityX, float velocityY, MapView mapView) {
                seen.add("fling " + point1);
                return true;
            }
        });
        // the gesture detector gives no first event when it did not see the finger go down
        long t = SystemClock.uptimeMillis();
        MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, 400, 0);
        // A null first event with a real second event; the overlay must still call the listener,
        // with null as point1.
        assertTrue(overlay.onScroll(null, move, 10, 0, map));
        assertTrue(overlay.onFling(null, move, 500, 0, map));
        // "null" comes from string concatenation of the null point.
        assertEquals(List.of("scroll null", "fling null"), seen);
    }
}
