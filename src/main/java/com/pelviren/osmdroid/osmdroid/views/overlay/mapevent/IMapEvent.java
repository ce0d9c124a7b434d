/*
 * Receives map key and touch input from the overlay, each touch paired with the GeoPoint under it.
 * Every method has a default body, so an implementer overrides only the gestures it needs. All
 * methods but onShowPress return false by default, which leaves the event to the map and to other
 * overlays. The key methods take no GeoPoint because a KeyEvent carries no screen position.
 */
package com.pelviren.osmdroid.osmdroid.views.overlay.mapevent;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Map events as forwarded by MapEventOverlay, each touch with the GeoPoint under it (which may be
 * null). Returning true consumes the event; by default nothing is consumed.
 */
public interface IMapEvent {

    default boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    default boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    default boolean onTouchEvent(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    default boolean onTrackballEvent(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    default boolean onDoubleTap(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    default boolean onDoubleTapEvent(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    default boolean onSingleTapConfirmed(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    default boolean onDown(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    /**
     * The gesture runs from e1 to e2, and point1 and point2 are the map positions of those two
     * events in the same order.
     */
    default boolean onFling(MotionEvent e1, MotionEvent e2, GeoPoint point1, GeoPoint point2, float velocityX, float velocityY, MapView mapView) {
        return false;
    }

    default boolean onLongPress(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }

    /**
     * distanceX and distanceY are the scroll amounts since the last call. They are passed
     * unchanged, so an implementation can move its own content in step with the map.
     */
    default boolean onScroll(MotionEvent e1, MotionEvent e2, GeoPoint point1, GeoPoint point2, float distanceX, float distanceY, MapView mapView) {
        return false;
    }

    /**
     * It returns void, so a press preview can only react and can never consume the event.
     */
    default void onShowPress(MotionEvent e, GeoPoint point, MapView mapView) {
    }

    default boolean onSingleTapUp(MotionEvent e, GeoPoint point, MapView mapView) {
        return false;
    }
}
