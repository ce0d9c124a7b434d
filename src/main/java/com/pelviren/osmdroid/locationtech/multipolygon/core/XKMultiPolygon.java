package com.pelviren.osmdroid.locationtech.multipolygon.core;

import com.pelviren.osmdroid.locationtech.multipolygon.option.XKMultiPolygonMarkerOption;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;

import java.util.List;
import java.util.Map;

/**
 * An editable multipolygon on the map: the overlay holding each polygon and its editing markers.
 * Dragging a vertex marker moves the vertex; dragging a midpoint marker inserts a vertex there.
 * Marker icons come from the option of the current state.
 */
public class XKMultiPolygon extends FolderOverlay {
    private final MapView mMapView;
    private final Map<Integer, XKMultiPolygonMarkerOption> mMultiPolygonMarkerOptionMap;
    private final int mState;
    private final OsmMultiPolygon mOsmMultiPolygon;

    /**
     * @param polygons  per polygon its rings: the outline first, then the holes, each ring listing
     *                  every vertex once
     * @param optionMap marker styles per state
     * @param state     the current state, a key of optionMap
     */
    public XKMultiPolygon(MapView mapView, List<List<List<GeoPoint>>> polygons
            , Map<Integer, XKMultiPolygonMarkerOption> optionMap, int state) {
        mMapView = mapView;
        mMultiPolygonMarkerOptionMap = optionMap;
        mState = state;
        mOsmMultiPolygon = new OsmMultiPolygon(this);
        for (List<List<GeoPoint>> rings : polygons) {
            mOsmMultiPolygon.addPolygon(rings.get(0), rings.subList(1, rings.size()));
        }
    }

    public MapView getMapView() {
        return mMapView;
    }

    public Map<Integer, XKMultiPolygonMarkerOption> getMultiPolygonMarkerOptionMap() {
        return mMultiPolygonMarkerOptionMap;
    }

    public int getState() {
        return mState;
    }

    public OsmMultiPolygon getOsmMultiPolygon() {
        return mOsmMultiPolygon;
    }
}
