/*
 * Holds one OsmPolygonMarkerPackage per polygon of the parent XKMultiPolygon, in the order they
 * were added. That order is what polygonIndex refers to. The upgrade methods turn a dropped
 * midpoint marker into a vertex by copying the polygon's rings and inserting the point. They then
 * rebind the package, which redraws it with fresh markers.
 */
package com.pelviren.osmdroid.locationtech.multipolygon.core;

import com.pelviren.osmdroid.locationtech.multipolygon.utils.GeoPointUtils;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The polygons of an XKMultiPolygon, each with its editing markers.
 */
public class OsmMultiPolygon {
    private final XKMultiPolygon mParent;
    private final List<OsmPolygonMarkerPackage> mOsmPolygonMarkerList = new ArrayList<>();

    public OsmMultiPolygon(XKMultiPolygon parent) {
        mParent = parent;
    }

    public XKMultiPolygon getParent() {
        return mParent;
    }

    public List<OsmPolygonMarkerPackage> getOsmPolygonMarkerList() {
        return mOsmPolygonMarkerList;
    }

    void addPolygon(List<GeoPoint> outline, List<List<GeoPoint>> holes) {
        OsmPolygonMarkerPackage p = new OsmPolygonMarkerPackage(this);
        // The package is listed before bind runs, so its index is fixed even while bind adds
        // overlays to the parent.
        mOsmPolygonMarkerList.add(p);
        p.bind(outline, holes);
    }

    /**
     * Turns outline midpoint midIndex of polygon polygonIndex into a vertex at geoPoint: the new
     * vertex goes between vertices midIndex - 1 and midIndex.
     */
    public void outlineMidMarkerUpgradeToKeyMarker(MapView mapView, GeoPoint geoPoint, int polygonIndex, int midIndex) {
        OsmPolygonMarkerPackage p = mOsmPolygonMarkerList.get(polygonIndex);
        // The polygon holds closed rings, so dropping the closing repeat makes indices match
        // vertices. For example, A,B,C,A becomes A,B,C, and midIndex 1 gives A,X,B,C.
        List<GeoPoint> outline = GeoPointUtils.copyGeoPointListWithoutLastOneD1(p.getVertexPolygon().getActualPoints());
        outline.add(midIndex, geoPoint);
        // The holes are re-copied as open rings too, because bind expects every ring with each
        // vertex once.
        p.bind(outline, GeoPointUtils.copyGeoPointListWithoutLastOneD2(p.getVertexPolygon().getHoles()));
        mapView.invalidate();
    }

    /**
     * As outlineMidMarkerUpgradeToKeyMarker, for midpoint midIndex of hole holeIndex.
     */
    public void holeListMidMarkerUpgradeToKeyMarker(MapView mapView, GeoPoint geoPoint, int polygonIndex, int holeIndex, int midIndex) {
        OsmPolygonMarkerPackage p = mOsmPolygonMarkerList.get(polygonIndex);
        List<List<GeoPoint>> holes = GeoPointUtils.copyGeoPointListWithoutLastOneD2(p.getVertexPolygon().getHoles());
        holes.get(holeIndex).add(midIndex, geoPoint);
        p.bind(GeoPointUtils.copyGeoPointListWithoutLastOneD1(p.getVertexPolygon().getActualPoints()), holes);
        mapView.invalidate();
    }
}
