package com.pelviren.osmdroid.osmdroid.views.overlay.mapevent;

import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MapEventUtils {

    /**
     * The GeoPoint under the event's pixel, or null without an event or a map.
     */
    public static GeoPoint getGeoPointFromPixel(MotionEvent e, MapView mapView) {
        if (e == null || mapView == null) {
            return null;
        }
        return (GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
    }
}
