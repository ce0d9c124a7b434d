/*
 * Checks the key and mid marker packages that XKMultiPolygon builds for one polygon with an
 * outline and one hole. Key markers sit on the vertices, and mid marker i sits halfway between
 * vertex i-1 and vertex i. Dragging a key marker moves it, the polygon's point and the two mids on
 * either side, and sets the vertex-change flag. Dropping a mid marker inserts a new vertex at that
 * spot. Drags are simulated by drawing the map, projecting geo points to pixels, and sending a
 * long press, a move and an up to the marker.
 */
package com.pelviren.osmdroid.locationtech.multipolygon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordevo.firereporter.R;
import com.pelviren.osmdroid.locationtech.multipolygon.option.XKMarkerOption;
import com.pelviren.osmdroid.locationtech.multipolygon.option.XKMultiPolygonMarkerOption;
import com.pelviren.osmdroid.osmdroid.views.overlay.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** The vertex and mid markers of a polygon, and what dragging them does. */
@RunWith(RobolectricTestRunner.class)
public class PolygonOutlineHoleListPackageTest {
    /**
     * Kept as a field because drag needs the map's projection.
     */
    private MapView mMap;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void draggingAVertexMovesItsMidsAndDroppingAMidAddsAVertex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mMap = new MapView(activity);
        // Keeps the map from fetching tiles.
        mMap.setUseDataConnection(false);
        activity.setContentView(mMap);
        // A fixed 800 by 800 layout gives the projection a size, so geo points map to stable
        // pixels.
        mMap.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mMap.layout(0, 0, 800, 800);
        mMap.getController().setZoom(12.0);
        mMap.getController().setCenter(new GeoPoint(35.05, 118.35));

        // a square with a triangular hole
        List<GeoPoint> square = Arrays.asList(new GeoPoint(35.0, 118.3), new GeoPoint(35.0, 118.4),
                new GeoPoint(35.1, 118.4), new GeoPoint(35.1, 118.3));
        List<GeoPoint> hole = Arrays.asList(new GeoPoint(35.02, 118.32), new GeoPoint(35.02, 118.36), new GeoPoint(35.06, 118.34));
        XKMarkerOption icons = new XKMarkerOption(R.drawable.fire, R.drawable.fire_off);
        // One polygon whose rings are [outline, hole], with marker options keyed by polygon index
        // 0.
        XKMultiPolygon multi = new XKMultiPolygon(mMap, Collections.singletonList(Arrays.asList(square, hole)),
                Collections.singletonMap(0, new XKMultiPolygonMarkerOption(icons, icons)), 0);
        mMap.getOverlays().add(multi);
        OsmPolygonMarkerPackage polygon = multi.getOsmMultiPolygon().getOsmPolygonMarkerList().get(0);
        PolygonOutlineHoleListPackage keys = polygon.getKeyOHPackage();
        PolygonOutlineHoleListPackage mids = polygon.getMidOHPackage();

        // vertex markers on the vertices; mid marker i halfway from vertex i-1 to vertex i
        assertPositions(square, keys.getOutline());
        assertPositions(hole, keys.getHoleList().get(0));
        // Mid 0 wraps around to lie between the last vertex and vertex 0; here mid(square[3],
        // square[0]) is (35.05, 118.3).
        assertPositions(Arrays.asList(mid(square.get(3), square.get(0)), mid(square.get(0), square.get(1)),
                mid(square.get(1), square.get(2)), mid(square.get(2), square.get(3))), mids.getOutline());
        // Hole mid 0 lies between hole vertex 2 (35.06, 118.34) and vertex 0 (35.02, 118.32):
        // (35.04, 118.33).
        assertAt(new GeoPoint(35.04, 118.33), mids.getHoleList().get(0).get(0).getPosition());
        assertFalse(keys.ifHasVertexChange());

        // drag vertex 2 to the north-east: it and mids 2 and 3 follow, the rest stay
        GeoPoint dropped = drag(keys.getOutline().get(2), new GeoPoint(35.12, 118.42));
        assertAt(dropped, keys.getOutline().get(2).getPosition());
        // The polygon's own point list must follow the marker, not only the marker.
        assertAt(dropped, polygon.getVertexPolygon().getActualPoints().get(2));
        // Mid 2 (between vertices 1 and 2) and mid 3 (between 2 and 3) use the new position; mids
        // 0 and 1 keep the square's values.
        assertPositions(Arrays.asList(mid(square.get(3), square.get(0)), mid(square.get(0), square.get(1)),
                mid(square.get(1), dropped), mid(dropped, square.get(3))), mids.getOutline());
        assertTrue(keys.ifHasVertexChange());

        // drop mid 1 (between vertices 0 and 1) to the south: a new vertex 1 there
        GeoPoint inserted = drag(mids.getOutline().get(1), new GeoPoint(34.98, 118.35));
        // The new vertex takes index 1, so the former vertex 1 moves to 2 and the dragged vertex
        // moves to 3.
        assertPositions(Arrays.asList(square.get(0), inserted, square.get(1), dropped, square.get(3)), keys.getOutline());
        assertEquals(5, mids.getOutline().size());
        // Mids are rebuilt for five vertices, and mid 1 now lies between vertex 0 and the inserted
        // vertex.
        assertAt(mid(square.get(0), inserted), mids.getOutline().get(1).getPosition());
    }

    /** Long-presses the marker, moves the finger to the point and lifts it; where the marker ended. */
    private GeoPoint drag(Marker marker, GeoPoint to) {
        // Drawing once first makes the projection reflect the current zoom and centre before any
        // conversion.
        mMap.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
        Point from = mMap.getProjection().toPixels(marker.getPosition(), null);
        Point target = mMap.getProjection().toPixels(to, null);
        long t = SystemClock.uptimeMillis();
        // The long press must be accepted, or the following move would not drag the marker.
        assertTrue(marker.onLongPress(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0), mMap));
        marker.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, target.x, target.y, 0), mMap);
        // Copied before the up event, so later changes to the marker cannot alter the returned
        // value.
        GeoPoint ended = new GeoPoint(marker.getPosition());
        marker.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, target.x, target.y, 0), mMap);
        return ended;
    }

    private static GeoPoint mid(GeoPoint a, GeoPoint b) {
        // A plain arithmetic mean of latitude and longitude, which is what the mid positions are
        // checked against.
        return new GeoPoint((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
    }

    private static void assertPositions(List<GeoPoint> expected, List<Marker> markers) {
        assertEquals(expected.size(), markers.size());
        for (int i = 0; i < expected.size(); i++) {
            assertAt(expected.get(i), markers.get(i).getPosition());
        }
    }

    private static void assertAt(GeoPoint expected, GeoPoint actual) {
        // A 1e-9 tolerance, so positions must match to floating-point noise.
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-9);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-9);
    }
}
