/*
 * Forwards osmdroid overlay input callbacks to an IMapEvent and lifecycle callbacks to an optional
 * IMapLifecycle, logging each one on the way. For every touch or trackball gesture, the event's
 * pixel position is first converted to a GeoPoint through MapEventUtils, and the listener receives
 * both the raw MotionEvent and that point. The listener's boolean answer is passed straight back
 * to the map, so the listener decides whether the event is consumed. Lifecycle hooks run the
 * Overlay superclass behaviour first and then notify the lifecycle listener, if one was given.
 */
package com.pelviren.osmdroid.osmdroid.views.overlay.mapevent;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class MapEventOverlay extends Overlay {

    private static final String TAG = "MapEventOverlay";
    /**
     * Required receiver of all input callbacks; it is dereferenced with no null check, so a null
     * value throws on the first event.
     */
    private final IMapEvent mMapEvent;
    /**
     * May be null; the one-argument constructor passes null, and every lifecycle hook checks for
     * it before calling.
     */
    private final IMapLifecycle mMapLifecycle;
    /**
     * Controls whether printLog writes anything; while it is true, every forwarded callback is
     * logged.
     */
    private static final boolean PRINT_LOG = true;

    public MapEventOverlay(IMapEvent mapEvent) {
        // Builds an overlay that forwards input events only, with no lifecycle listener.
        this(mapEvent, null);
    }

    public MapEventOverlay(IMapEvent mapEvent, IMapLifecycle mapLifecycle) {
        mMapEvent = mapEvent;
        mMapLifecycle = mapLifecycle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {

        printLog("onKeyDown keyCode = " + keyCode + "\nevent = " + event.toString() + "\nmapView = " + mapView
        );
        return mMapEvent.onKeyDown(keyCode, event, mapView);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {

        printLog("onKeyUp keyCode = " + keyCode + "\nevent = " + event.toString() + "\nmapView = " + mapView
        );

        return mMapEvent.onKeyUp(keyCode, event, mapView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {

        // The converted point can be null, which is why the log message checks for null before
        // calling toString; the listener must accept a null point too.
        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onTouchEvent event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        // Returning true here reports the touch as handled, so the map may stop offering it to
        // other handlers.
        return mMapEvent.onTouchEvent(e, point, mapView);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onTrackballEvent event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        return mMapEvent.onTrackballEvent(e, point, mapView);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onDoubleTap event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        return mMapEvent.onDoubleTap(e, point, mapView);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onDoubleTapEvent event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        return mMapEvent.onDoubleTapEvent(e, point, mapView);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onSingleTapConfirmed event = " + e.toString() + "\npoint = " + (point == null ? "null" : point
                .toString()) + "\nmapView = " + mapView

        );

        return mMapEvent.onSingleTapConfirmed(e, point, mapView);
    }

    @Override
    public boolean onDown(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onDown event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        return mMapEvent.onDown(e, point, mapView);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView mapView) {

        // Both gesture endpoints are converted separately, so the listener gets the start and end
        // positions as two independent points.
        GeoPoint point1 = MapEventUtils.getGeoPointFromPixel(e1, mapView);
        GeoPoint point2 = MapEventUtils.getGeoPointFromPixel(e2, mapView);

        // The first event is printed with String.valueOf, so a null e1 is logged as "null"; e2 is
        // printed with toString and so must not be null.
        printLog("onFling event1 = " + String.valueOf(e1) + "\nevent2 = " + e2.toString() + "\npoint1 = " + (point1 == null ? "null" : point1
                .toString()) + "\npoint2 = " + (point2 == null ? "null" : point2.toString()) + "\nvelocityX = " + velocityX + "\nvelocityY = " + velocityY + "\nmapView = " + mapView
        );

        // The velocities are passed through unchanged from the gesture detector.
        return mMapEvent.onFling(e1, e2, point1, point2, velocityX, velocityY, mapView);
    }

    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onLongPress event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        return mMapEvent.onLongPress(e, point, mapView);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, MapView mapView) {

        GeoPoint point1 = MapEventUtils.getGeoPointFromPixel(e1, mapView);
        GeoPoint point2 = MapEventUtils.getGeoPointFromPixel(e2, mapView);

        printLog("onScroll event1 = " + String.valueOf(e1) + "\nevent2 = " + e2.toString() + "\npoint1 = " + (point1 == null ? "null" : point1
                .toString()) + "\npoint2 = " + (point2 == null ? "null" : point2.toString()) + "\ndistanceX = " + distanceX + "\ndistanceY = " + distanceY + "\nmapView = " + mapView
        );

        // The distances are passed through unchanged; only the two positions are converted.
        return mMapEvent.onScroll(e1, e2, point1, point2, distanceX, distanceY, mapView);
    }

    @Override
    public void onShowPress(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onShowPress event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        // The overlay API gives this callback no return value, so a show-press can only be
        // observed, never consumed.
        mMapEvent.onShowPress(e, point, mapView);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e, MapView mapView) {

        GeoPoint point = MapEventUtils.getGeoPointFromPixel(e, mapView);

        printLog("onSingleTapUp event = " + e.toString() + "\npoint = " + (point == null ? "null" : point.toString()) + "\nmapView = " + mapView
        );

        return mMapEvent.onSingleTapUp(e, point, mapView);
    }

    @Override
    public void onPause() {
        // The superclass runs before the listener is told, so the listener sees an overlay that
        // has already paused.
        super.onPause();

        printLog("onPause");

        if (mMapLifecycle != null) {
            mMapLifecycle.onPause();
        }
    }

    @Override
    public void onResume() {
        // As in onPause, the base resume logic runs before the listener is notified.
        super.onResume();

        printLog("onResume");

        if (mMapLifecycle != null) {
            mMapLifecycle.onResume();
        }
    }

    @Override
    public void onDetach(MapView mapView) {
        // The map view is passed on so the lifecycle listener can release anything it holds for
        // that view.
        super.onDetach(mapView);

        printLog("onDetach");

        if (mMapLifecycle != null) {
            mMapLifecycle.onDetach(mapView);
        }
    }

    /**
     * Logs at error level under the class tag whenever PRINT_LOG is set.
     */
    private void printLog(String content) {
        if (PRINT_LOG)
        Log.e(TAG, content);
    }
}
