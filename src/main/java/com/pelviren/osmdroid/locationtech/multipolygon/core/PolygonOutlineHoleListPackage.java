/*
 * Keeps the draggable handle markers for one polygon's outer ring and holes, in one of two roles:
 * KEY markers sit on the vertices and MID markers sit halfway along each edge. bindGeoPointList
 * builds the markers from point lists and keeps a copy of those points. traverseMarkerList walks
 * every marker with an index path: {1, i} for the outline and {2, hole, j} for holes. The overlay,
 * enable, icon, click and drag methods all rely on that path. Dragging a KEY marker rewrites the
 * parent's vertex polygon and moves two markers of the parent's MID package, while dragging a MID
 * marker hands the change to the owning multipolygon.
 */
package com.pelviren.osmdroid.locationtech.multipolygon.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.blankj.utilcode.util.ImageUtils;
import com.pelviren.base.utils.ResourceUtils;
import com.pelviren.osmdroid.locationtech.listener.OnXKMultiPolygonClickListener;
import com.pelviren.osmdroid.locationtech.listener.SimpleTraverseListListener;
import com.pelviren.osmdroid.locationtech.multipolygon.bean.XKMultiPolygonMarkerRelatedData;
import com.pelviren.osmdroid.locationtech.multipolygon.option.XKMarkerOption;
import com.pelviren.osmdroid.locationtech.multipolygon.option.XKMultiPolygonMarkerOption;
import com.pelviren.osmdroid.locationtech.multipolygon.utils.CollectionUtils;
import com.pelviren.osmdroid.locationtech.multipolygon.utils.GeoPointUtils;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import com.pelviren.osmdroid.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Drag handling indexes the MID package's lists with positions taken from the KEY package's lists,
 * so both instances under one parent need outline and hole lists of matching sizes.
 */
public class PolygonOutlineHoleListPackage {
    /**
     * Source of the vertex polygon, the MID package and the owning multipolygon.
     */
    private final OsmPolygonMarkerPackage parentPackage;
    private final Type type;

    /**
     * Holds the points last passed to bindGeoPointList; ifHasVertexChange compares them with the
     * current marker positions.
     */
    private final List<GeoPoint> sourceOutlineGeoPointList = new LinkedList<>();
    private final List<Marker> outline = new LinkedList<>();

    private final List<List<GeoPoint>> sourceHoleListGeoPointList = new LinkedList<>();
    /**
     * Only non-empty holes get an entry, so after an empty input hole the later indices here are
     * one lower than in sourceHoleListGeoPointList.
     */
    private final List<List<Marker>> holeList = new LinkedList<>();

    public PolygonOutlineHoleListPackage(OsmPolygonMarkerPackage parentPackage, Type type) {
        this.parentPackage = parentPackage;
        this.type = type;
    }

    public OsmPolygonMarkerPackage getParentPackage() {
        return parentPackage;
    }

    public Type getType() {
        return type;
    }


    public List<Marker> getOutline() {
        return outline;
    }

    public List<List<Marker>> getHoleList() {
        return holeList;
    }

    /**
     * Only markers that exist now get the listener; markers built by a later bindGeoPointList
     * start without it.
     */
    public void setOnClickListener(OnXKMultiPolygonClickListener clickListener) {
        traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m) {
                // The clicked marker is not passed on: the listener receives the owning
                // XKMultiPolygon, the map view and the event position.
                m.setOnClickListener((clickedMarker, mapView, eventPos) -> clickListener.onClick(getParentPackage().getOsmMultiPolygon()
                        .getParent(), mapView, eventPos));
            }
        });
    }


    /**
     * Builds new Marker objects on every call, so markers still sitting in an overlay from an
     * earlier bind can no longer be reached through removeFromFolderOverlay.
     */
    public void bindGeoPointList(List<GeoPoint> outlineGeoPointList
            , List<List<GeoPoint>> holeListGeoPointList) {
        // Clearing both the source lists and the marker lists first makes a rebind replace the
        // content rather than append to it.
        sourceOutlineGeoPointList.clear();
        getOutline().clear();

        sourceHoleListGeoPointList.clear();
        getHoleList().clear();

        sourceOutlineGeoPointList.addAll(outlineGeoPointList);
        sourceHoleListGeoPointList.addAll(holeListGeoPointList);

        // The parent chain up to the XKMultiPolygon and its MapView must exist before binding,
        // because each Marker is created against this MapView.
        MapView mapView = getParentPackage().getOsmMultiPolygon().getParent().getMapView();

        if (Type.KEY == type) {
            for (int i = 0; i < outlineGeoPointList.size(); i++) {
                GeoPoint g = outlineGeoPointList.get(i);
                Marker m = new Marker(mapView);
                // The copy keeps a dragged marker from moving the stored source point, which
                // ifHasVertexChange depends on.
                m.setPosition(new GeoPoint(g));
                // Centres the icon on the position instead of using osmdroid's default
                // bottom-centre anchor.
                m.setAnchor(0.5F, 0.5F);
                // Each marker starts unbound; refresh picks its icon from this flag and
                // clearBoundTag resets it.
                m.setRelatedObject(new XKMultiPolygonMarkerRelatedData(this, false));
                getOutline().add(m);
            }

            // 孔洞 内环
            for (int i = 0; i < holeListGeoPointList.size(); i++) {
                List<GeoPoint> holeGeoPointList = holeListGeoPointList.get(i);
                List<Marker> holeMarkerList = new ArrayList<>();
                for (int j = 0; j < holeGeoPointList.size(); j++) {
                    GeoPoint g = holeGeoPointList.get(j);
                    Marker m = new Marker(mapView);
                    m.setPosition(new GeoPoint(g));
                    m.setAnchor(0.5F, 0.5F);
                    m.setRelatedObject(new XKMultiPolygonMarkerRelatedData(this, false));
                    holeMarkerList.add(m);
                }

                // An empty hole gets no marker list.
                if (!holeMarkerList.isEmpty()) {
                    getHoleList().add(holeMarkerList);
                }
            }

        } else if (Type.MID == type) {
            // Marker i goes on the edge that ends at vertex i and starts at the vertex
            // CollectionUtils.getPreviousIndex gives. For i = 2 it sits at the average of v1 and
            // v2. The MID lists therefore have exactly one marker per vertex, the same sizes as
            // the KEY lists.
            for (int i = 0; i < outlineGeoPointList.size(); i++) {
                GeoPoint g = outlineGeoPointList.get(i);
                GeoPoint gFrom = outlineGeoPointList.get(CollectionUtils
                        .getPreviousIndex(outlineGeoPointList, i));

                GeoPoint gAverage = GeoPointUtils.getAverageGeoPoint(gFrom, g);

                Marker m = new Marker(mapView);
                m.setPosition(new GeoPoint(gAverage));
                m.setAnchor(0.5F, 0.5F);
                m.setRelatedObject(new XKMultiPolygonMarkerRelatedData(this, false));
                getOutline().add(m);
            }

            // 孔洞 内环
            for (int i = 0; i < holeListGeoPointList.size(); i++) {
                List<GeoPoint> holeGeoPointList = holeListGeoPointList.get(i);
                List<Marker> holeMarkerList = new ArrayList<>();
                for (int j = 0; j < holeGeoPointList.size(); j++) {
                    GeoPoint g = holeGeoPointList.get(j);
                    GeoPoint gFrom = holeGeoPointList.get(CollectionUtils.getPreviousIndex(holeGeoPointList, j));

                    GeoPoint gAverage = GeoPointUtils.getAverageGeoPoint(gFrom, g);

                    Marker m = new Marker(mapView);
                    m.setPosition(new GeoPoint(gAverage));
                    m.setAnchor(0.5F, 0.5F);
                    m.setRelatedObject(new XKMultiPolygonMarkerRelatedData(this, false));
                    holeMarkerList.add(m);
                }

                if (!holeMarkerList.isEmpty()) {
                    getHoleList().add(holeMarkerList);
                }
            }

        } else {
            // A null type also ends up here, since neither comparison matches it.
            throw new RuntimeException("bindGeoPointList ERROR!");
        }

    }

    /**
     * The contains check means repeated calls add each marker only once.
     */
    public void addToFolderOverlay(FolderOverlay folderOverlay) {
        traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m) {
                if (!folderOverlay.getItems().contains(m)) {
                    folderOverlay.add(m);
                }
            }
        });
    }

    public void removeFromFolderOverlay(FolderOverlay folderOverlay) {
        traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m) {
                if (folderOverlay.getItems().contains(m)) {
                    folderOverlay.remove(m);
                }
            }
        });
    }

    public void rollBackVertexChange() {

    }

    /**
     * Markers built by a later rebind do not inherit this state.
     */
    public void setEnabled(boolean enabled) {
        traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m) {
                m.setEnabled(enabled);
            }
        });
    }

    /**
     * Rebuilds every marker icon from the option set mapped to the multipolygon's current state,
     * so the icons only follow a state or bound-flag change after another call.
     */
    public void refresh() {
        XKMultiPolygon multiPolygon = getParentPackage().getOsmMultiPolygon().getParent();
        XKMultiPolygonMarkerOption markerOption = multiPolygon.getMultiPolygonMarkerOptionMap().get(multiPolygon.getState());

        final XKMarkerOption keyMarkerOption = markerOption.getKeyMarkerOption();
        final XKMarkerOption midMarkerOption = markerOption.getMidMarkerOption();

        traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m, int[] index) {
                // The cast relies on the related data that bindGeoPointList attaches.
                XKMultiPolygonMarkerRelatedData data = (XKMultiPolygonMarkerRelatedData) m.getRelatedObject();
                String label;
                // The label is the marker's position within its own ring: index[1] for the outline
                // and index[2] for a hole, so each hole starts again at 0. traverseMarkerList
                // produces only these two lengths.
                if (2 == index.length) {
                    label = String.valueOf(index[1]);
                } else if (3 == index.length) {
                    label = String.valueOf(index[2]);
                } else {
                    label = String.valueOf(-1);
                }

                int iconID;
                if (Type.KEY == type) {
                    // The icon is chosen by this package's role and by the marker's bound flag.
                    iconID = data.isBound() ? keyMarkerOption.getBindIconId() : keyMarkerOption.getUnBindIconId();
                } else if (Type.MID == type) {
                    iconID = data.isBound() ? midMarkerOption.getBindIconId() : midMarkerOption.getUnBindIconId();
                } else {
                    throw new RuntimeException("Type ERROR!");
                }

                int textSize = 30;
                // Opaque white text, drawn at the bitmap's top-left corner. Each call builds a new
                // bitmap for every marker.
                int textColor = Color.WHITE;
                float pointX = 0;
                float pointY = 0;
                // Converts the icon drawable to a bitmap, draws the label onto it and wraps the
                // result for use as the marker icon.
                Bitmap labelledIcon = ImageUtils.addTextWatermark(ImageUtils
                        .drawable2Bitmap(ResourceUtils.getDrawable(iconID)), label, textSize, textColor, pointX, pointY);
                m.setIcon(new BitmapDrawable(ResourceUtils.getResources(), labelledIcon));
            }
        });
    }

    /**
     * Only the flags are reset; the icons keep the bound look until refresh runs.
     */
    public void clearBoundTag() {
        traverseMarkerList(new SimpleTraverseListListener<Marker>() {
            @Override
            public void onTraverse(Marker m) {
                XKMultiPolygonMarkerRelatedData data = (XKMultiPolygonMarkerRelatedData) m.getRelatedObject();
                data.setBound(false);
            }
        });
    }

    /**
     * Checks the outline first and then the holes, comparing bound points with the current marker
     * positions. A MID package always returns false, because its markers sit on averages rather
     * than on the bound points.
     */
    public boolean ifHasVertexChange() {

        if (Type.KEY == type) {
            if (GeoPointUtils.ifGeoPointListHasChangeD1(sourceOutlineGeoPointList, outline, 0)) {
                return true;
            }

            // Source holes and marker holes are paired by list position, so the pairing lines up
            // only when no bound hole was empty.
            if (GeoPointUtils.ifGeoPointListHasChangeD2(sourceHoleListGeoPointList, holeList, 0)) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Applies a drag of boundMarker to geoPoint. A KEY package locates the marker by identity and
     * updates the vertex polygon and the MID markers next to it. A MID package collects the
     * marker's index path and passes it to the multipolygon.
     */
    public void changeWithMapView(MapView mapView, Marker boundMarker, GeoPoint geoPoint) {
        if (Type.KEY == type) {
            /*
            * OsmPolygon.setPoints
            * */
            traverseMarkerList(new SimpleTraverseListListener<Marker>() {
                @Override
                public void onTraverse(Marker m, int[] index) {
                    // Matching is by identity; the traversal still visits the remaining markers
                    // after a hit.
                    if (boundMarker == m) {
                        m.setPosition(geoPoint);

                        // outline
                        if (1 == index[0]) {
                            int j = index[1];
                            List<GeoPoint> geoPoints;
                            /*
                             * 1、OsmPolygon.setPoints
                             * */
                            geoPoints = GeoPointUtils.copyGeoPointListWithoutLastOneD1(getParentPackage().getVertexPolygon().getActualPoints());
                            // The trimmed copy is indexed with the marker's position j, so the
                            // vertex polygon's points without their last entry are treated as
                            // matching the KEY outline markers one to one. The list is completed
                            // again before setPoints.
                            geoPoints.set(j, geoPoint);
                            geoPoints = GeoPointUtils.completeGeoPointListD1(geoPoints);
                            getParentPackage().getVertexPolygon().setPoints(geoPoints);

                            /*
                             * 2、Marker.position Mid
                             * */
                            int jFrom;
                            int jTo;

                            GeoPoint gFromJFrom;
                            GeoPoint gFromJTo;

                            List<GeoPoint> outlineJWithoutLastOne = GeoPointUtils.copyGeoPointListWithoutLastOneD1(geoPoints);

                            // Neighbours come from the updated ring, so both edges that touch
                            // vertex j are recomputed. In a 4-vertex ring with j = 2, jFrom is 1
                            // and jTo is 3.
                            jFrom = CollectionUtils.getPreviousIndex(outlineJWithoutLastOne, j);
                            jTo = CollectionUtils.getNextIndex(outlineJWithoutLastOne, j);

                            gFromJFrom = GeoPointUtils.getAverageGeoPoint(outlineJWithoutLastOne.get(jFrom), outlineJWithoutLastOne.get(j));
                            gFromJTo = GeoPointUtils.getAverageGeoPoint(outlineJWithoutLastOne.get(j), outlineJWithoutLastOne.get(jTo));

                            // This matches how bindGeoPointList placed the markers: mid marker j
                            // lies on the edge ending at vertex j, and mid marker midJTo on the
                            // edge leaving it. With j = 2 of 4, mid 2 becomes the average of v1
                            // and v2, and mid 3 the average of v2 and v3.
                            List<Marker> outlineMidMarkerList = getParentPackage().getMidOHPackage().getOutline();
                            int midJTo = CollectionUtils.getNextIndex(outlineMidMarkerList, j);
                            outlineMidMarkerList.get(j).setPosition(gFromJFrom);
                            outlineMidMarkerList.get(midJTo).setPosition(gFromJTo);

                            // Redraws so that the moved markers and the polygon show during the
                            // drag.
                            mapView.invalidate();

                        } else if (2 == index[0]) {
                            /*
                             * 1、OsmPolygon.setPoints
                             * */
                            int i = index[1];
                            int j = index[2];

                            List<List<GeoPoint>> geoPointLists;
                            // Applies the same trim, set and complete steps as the outline, to
                            // hole i only. Here i is the index in this package's holeList, used
                            // directly against the polygon's holes.
                            geoPointLists = GeoPointUtils.copyGeoPointListWithoutLastOneD2(getParentPackage().getVertexPolygon().getHoles());
                            geoPointLists.get(i).set(j, geoPoint);
                            geoPointLists = GeoPointUtils.completeGeoPointListD2(geoPointLists);
                            getParentPackage().getVertexPolygon().setHoles(geoPointLists);

                            /*
                             * 2、Marker.position Mid
                             * */
                            int jFrom;
                            int jTo;
                            GeoPoint gFromJFrom;
                            GeoPoint gFromJTo;

                            List<GeoPoint> holeIJWithoutLastOne = GeoPointUtils.copyGeoPointListWithoutLastOneD1(geoPointLists.get(i));

                            jFrom = CollectionUtils.getPreviousIndex(holeIJWithoutLastOne, j);
                            jTo = CollectionUtils.getNextIndex(holeIJWithoutLastOne, j);

                            gFromJFrom = GeoPointUtils.getAverageGeoPoint(holeIJWithoutLastOne.get(jFrom), holeIJWithoutLastOne.get(j));
                            gFromJTo = GeoPointUtils.getAverageGeoPoint(holeIJWithoutLastOne.get(j), holeIJWithoutLastOne.get(jTo));

                            List<List<Marker>> holeMidMarkerListList = getParentPackage().getMidOHPackage().getHoleList();
                            // midJTo comes from the matching MID hole list, which must be the same
                            // size as this KEY hole for the positions to line up.
                            int midJTo = CollectionUtils.getNextIndex(holeMidMarkerListList.get(i), j);
                            holeMidMarkerListList.get(i).get(j).setPosition(gFromJFrom);
                            holeMidMarkerListList.get(i).get(midJTo).setPosition(gFromJTo);

                            mapView.invalidate();
                        } else {
                            throw new RuntimeException("changeWithMapView onTraverse ERROR!");
                        }
                    }
                }
            });

        } else if (Type.MID == type) {
            // Find the index path of the dragged mid marker, then upgrade it to a key marker
            final List<Integer> indexList = new ArrayList<>();
            // Leaves the list empty when boundMarker does not belong to this package.
            traverseMarkerList(new SimpleTraverseListListener<Marker>() {
                @Override
                public void onTraverse(Marker m, int[] index) {
                    if (boundMarker == m) {
                        indexList.clear();
                        for (int k : index) {
                            indexList.add(k);
                        }
                    }
                }
            });

            Log.e("MultipolygonEventTag", "changeWithMapView==> Type = " + type + " boundMarkerIndexList.size() = " + indexList.size());

            // A marker that was not found leaves everything unchanged.
            if (2 != indexList.size() && 3 != indexList.size()) {
                return;
            }

            List<OsmPolygonMarkerPackage> polygonPackageList = getParentPackage().getOsmMultiPolygon().getOsmPolygonMarkerList();

            if (1 == indexList.get(0)) {
                for (int i = 0; i < polygonPackageList.size(); i++) {
                    // Finds this polygon's index among the multipolygon's packages by identity;
                    // the upgrade methods take that index plus the marker path. For example, mid
                    // marker {2, 1, 3} in the third package leads to
                    // holeListMidMarkerUpgradeToKeyMarker(mapView, geoPoint, 2, 1, 3).
                    if (getParentPackage() == polygonPackageList.get(i)) {
                        getParentPackage().getOsmMultiPolygon().outlineMidMarkerUpgradeToKeyMarker(mapView, geoPoint, i, indexList.get(1));
                        break;
                    }
                }
            } else if (2 == indexList.get(0)) {
                for (int i = 0; i < polygonPackageList.size(); i++) {
                    if (getParentPackage() == polygonPackageList.get(i)) {
                        getParentPackage().getOsmMultiPolygon().holeListMidMarkerUpgradeToKeyMarker(mapView, geoPoint, i, indexList.get(1), indexList.get(2));
                        break;
                    }
                }
            } else {
                throw new RuntimeException("changeWithMapView onTraverse ERROR!");
            }
        } else {
            throw new RuntimeException("changeWithMapView Type ERROR!");
        }
    }

    /**
     * Visits the whole outline first, then each hole in order. Every call receives a fresh index
     * array. Hole indices count positions in holeList, after empty holes were dropped.
     */
    public void traverseMarkerList(SimpleTraverseListListener<Marker> listener) {
        // outline
        for (int i = 0; i < outline.size(); i++) {
            listener.onTraverse(outline.get(i), new int[]{1, i});
        }

        // holeList
        for (int i = 0; i < holeList.size(); i++) {
            for (int j = 0; j < holeList.get(i).size(); j++) {
                listener.onTraverse(holeList.get(i).get(j), new int[]{2, i, j});
            }
        }
    }

    /**
     * KEY markers mark vertices; MID markers mark the point halfway between a vertex and the
     * vertex before it.
     */
    public enum Type {
        KEY, MID
    }

}
