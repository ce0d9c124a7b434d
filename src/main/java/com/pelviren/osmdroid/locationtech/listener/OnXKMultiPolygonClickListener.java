package com.pelviren.osmdroid.locationtech.listener;

import com.pelviren.osmdroid.locationtech.multipolygon.core.XKMultiPolygon;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * A tap on one of a multipolygon's markers.
 */
public interface OnXKMultiPolygonClickListener {
    /**
     * @return true when the tap is consumed
     */
    boolean onClick(XKMultiPolygon multiPolygon, MapView mapView, GeoPoint eventPos);
}
