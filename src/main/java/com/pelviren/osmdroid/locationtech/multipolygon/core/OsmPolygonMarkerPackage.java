/*
 * Keeps one polygon of a multipolygon: a single osmdroid Polygon drawn with closed rings, and two
 * marker packages of type KEY and MID. bind is the entry point that rebuilds them. It takes the
 * current markers off the parent overlay, updates the polygon, and creates markers from the open
 * rings. It then wires their drag listeners and adds them back. Dragging a key marker edits the
 * ring on every move, while a mid marker changes the ring only when dropped.
 */
package com.pelviren.osmdroid.locationtech.multipolygon.core;

import com.pelviren.osmdroid.locationtech.listener.SimpleTraverseListListener;
import com.pelviren.osmdroid.locationtech.multipolygon.bean.XKMultiPolygonMarkerRelatedData;
import com.pelviren.osmdroid.locationtech.multipolygon.utils.GeoPointUtils;
import com.pelviren.osmdroid.osmdroid.views.overlay.Marker;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;

import java.util.List;

/**
 * One polygon of a multipolygon: the drawn polygon (its rings closed) and its vertex (key) and
 * midpoint (mid) markers.
 */
public class OsmPolygonMarkerPackage {
    /**
     * Back reference through which bind and the drag listeners reach the parent overlay and its
     * MapView.
     */
    private final OsmMultiPolygon mOsmMultiPolygon;
    /**
     * The same Polygon instance is reused on every bind, with only its points and holes replaced.
     */
    private final Polygon mVertexPolygon = new Polygon();
    private final PolygonOutlineHoleListPackage mKeyOHPackage = new PolygonOutlineHoleListPackage(this, PolygonOutlineHoleListPackage.Type.KEY);
    private final PolygonOutlineHoleListPackage mMidOHPackage = new PolygonOutlineHoleListPackage(this, PolygonOutlineHoleListPackage.Type.MID);

    public OsmPolygonMarkerPackage(OsmMultiPolygon osmMultiPolygon) {
        mOsmMultiPolygon = osmMultiPolygon;
    }

    public OsmMultiPolygon getOsmMultiPolygon() {
        return mOsmMultiPolygon;
    }

    public Polygon getVertexPolygon() {
        return mVertexPolygon;
    }

    public PolygonOutlineHoleListPackage getKeyOHPackage() {
        return mKeyOHPackage;
    }

    public PolygonOutlineHoleListPackage getMidOHPackage() {
        return mMidOHPackage;
    }

    /**
     * Shows the polygon with these rings (each vertex once) and puts new markers on it.
     */
    void bind(List<GeoPoint> outline, List<List<GeoPoint>> holes) {
        XKMultiPolygon parent = mOsmMultiPolygon.getParent();
        // Removal comes before bindGeoPointList, while each package still holds the markers that
        // are on the overlay now.
        mKeyOHPackage.removeFromFolderOverlay(parent);
        mMidOHPackage.removeFromFolderOverlay(parent);

        // The polygon gets closed rings here, while the marker packages below receive the open
        // ones.
        mVertexPolygon.setPoints(GeoPointUtils.completeGeoPointListD1(outline));
        mVertexPolygon.setHoles(GeoPointUtils.completeGeoPointListD2(holes));
        // On a rebind the polygon is already an item of the parent, and this check keeps it from
        // being added twice.
        if (!parent.getItems().contains(mVertexPolygon)) {
            parent.add(mVertexPolygon);
        }

        mKeyOHPackage.bindGeoPointList(outline, holes);
        mMidOHPackage.bindGeoPointList(outline, holes);
        // Listeners are attached after bindGeoPointList, so they land on the markers just created.
        listenToDrag(mKeyOHPackage);
        listenToDrag(mMidOHPackage);
        // Key markers are added last, so they lie above the mid markers.
        mMidOHPackage.addToFolderOverlay(parent);
        mKeyOHPackage.addToFolderOverlay(parent);
        mKeyOHPackage.refresh();
        mMidOHPackage.refresh();
    }

    /**
     * A dragged key marker moves its vertex as it goes; a mid marker becomes a vertex where it is
     * dropped. The dragged marker shows the bound icon meanwhile.
     */
    private void listenToDrag(PolygonOutlineHoleListPackage ohPackage) {
        ohPackage.traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m) {
                m.setDraggable(true);
                m.setOnMarkerDragListener(new org.osmdroid.views.overlay.Marker.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(org.osmdroid.views.overlay.Marker marker) {
                        ((XKMultiPolygonMarkerRelatedData) m.getRelatedObject()).setBound(true);
                        ohPackage.refresh();
                    }

                    @Override
                    public void onMarkerDrag(org.osmdroid.views.overlay.Marker marker) {
                        // Only key markers edit the ring while moving, so the polygon follows the
                        // drag step by step. Mid markers do nothing until the drop.
                        if (PolygonOutlineHoleListPackage.Type.KEY == ohPackage.getType()) {
                            // A copy of the marker's position is passed, not the marker's own
                            // GeoPoint object.
                            ohPackage.changeWithMapView(mOsmMultiPolygon.getParent().getMapView(), m, new GeoPoint(m.getPosition()));
                        }
                    }

                    @Override
                    public void onMarkerDragEnd(org.osmdroid.views.overlay.Marker marker) {
                        if (PolygonOutlineHoleListPackage.Type.MID == ohPackage.getType()) {
                            ohPackage.changeWithMapView(mOsmMultiPolygon.getParent().getMapView(), m, new GeoPoint(m.getPosition()));
                        } else {
                            // A key marker's vertex was already updated during the drag, so the
                            // drop only clears the bound tag and refreshes.
                            ohPackage.clearBoundTag();
                            ohPackage.refresh();
                        }
                    }
                });
            }
        });
    }
}
