package com.pelviren.osmdroid.locationtech.multipolygon.utils;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings of GeoPoints. An open ring lists each vertex once; a complete (closed) ring repeats the
 * first vertex at the end, as osmdroid's polygons hold them. D1 works on one ring, D2 on a list of
 * rings.
 */
public class GeoPointUtils {

    /**
     * The midpoint of two points (plain average of latitude and longitude).
     */
    public static GeoPoint getAverageGeoPoint(GeoPoint g1, GeoPoint g2) {
        return new GeoPoint((g1.getLatitude() + g2.getLatitude()) / 2, (g1.getLongitude() + g2.getLongitude()) / 2);
    }

    /**
     * A new list of copies of the points without the last one (the closing repeat).
     */
    public static List<GeoPoint> copyGeoPointListWithoutLastOneD1(List<GeoPoint> list) {
        List<GeoPoint> copy = new ArrayList<>();
        for (int i = 0; i < list.size() - 1; i++) {
            copy.add(new GeoPoint(list.get(i)));
        }
        return copy;
    }

    public static List<List<GeoPoint>> copyGeoPointListWithoutLastOneD2(List<? extends List<GeoPoint>> lists) {
        List<List<GeoPoint>> copy = new ArrayList<>();
        for (List<GeoPoint> list : lists) {
            copy.add(copyGeoPointListWithoutLastOneD1(list));
        }
        return copy;
    }

    /**
     * A new list of the points with the first one repeated at the end.
     */
    public static List<GeoPoint> completeGeoPointListD1(List<GeoPoint> list) {
        List<GeoPoint> complete = new ArrayList<>(list);
        if (!list.isEmpty()) {
            complete.add(new GeoPoint(list.get(0)));
        }
        return complete;
    }

    public static List<List<GeoPoint>> completeGeoPointListD2(List<List<GeoPoint>> lists) {
        List<List<GeoPoint>> complete = new ArrayList<>();
        for (List<GeoPoint> list : lists) {
            complete.add(completeGeoPointListD1(list));
        }
        return complete;
    }

    /**
     * Whether the markers no longer sit on the points: another count, or a latitude or longitude
     * off by more than tolerance degrees.
     */
    public static boolean ifGeoPointListHasChangeD1(List<GeoPoint> points, List<? extends Marker> markers, double tolerance) {
        if (points.size() != markers.size()) {
            return true;
        }
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = points.get(i);
            GeoPoint m = markers.get(i).getPosition();
            if (Math.abs(p.getLatitude() - m.getLatitude()) > tolerance || Math.abs(p.getLongitude() - m.getLongitude()) > tolerance) {
                return true;
            }
        }
        return false;
    }

    public static boolean ifGeoPointListHasChangeD2(List<List<GeoPoint>> points, List<? extends List<? extends Marker>> markers, double tolerance) {
        if (points.size() != markers.size()) {
            return true;
        }
        for (int i = 0; i < points.size(); i++) {
            if (ifGeoPointListHasChangeD1(points.get(i), markers.get(i), tolerance)) {
                return true;
            }
        }
        return false;
    }
}
