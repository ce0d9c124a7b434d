package com.pelviren.osmdroid.drawtool;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.pelviren.osmdroid.drawtool.elements.ElementAble;
import com.pelviren.osmdroid.drawtool.elements.ElementGroupAble;
import com.pelviren.osmdroid.osmdroid.views.overlay.mapevent.IMapEvent;
import com.pelviren.osmdroid.osmdroid.views.overlay.mapevent.MapEventOverlay;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Draws on the map with taps: every single tap adds a vertex to the current DrawOperation (for
 * POINT it moves the point). Each change is kept, so it can be undone and redone, and after each
 * change the operation's length (km) and area (m²) go to the subject's listeners.
 */
public class DrawTool implements IMapEvent {

    private final MapView mMapView;
    private final MapEventOverlay mEventOverlay = new MapEventOverlay(this);
    private final FolderOverlay mDrawOverlay = new FolderOverlay();
    private final Subject mSubject = new Subject();
    private final LinkedList<DrawOperation> mUndoList = new LinkedList<>();
    private final LinkedList<DrawOperation> mRedoList = new LinkedList<>();
    /**
     * null while not drawing
     */
    private DrawOperation mOperation;

    public DrawTool(MapView mapView) {
        mMapView = mapView;
    }

    public Subject getSubject() {
        return mSubject;
    }

    /**
     * Starts an empty drawing of the given type; what was drawn before is dropped.
     */
    public void startDraw(DrawType drawType) {
        mUndoList.clear();
        mRedoList.clear();
        mOperation = newOperation(drawType);
        // The event overlay goes on top, so it gets the taps before the other overlays.
        if (!mMapView.getOverlays().contains(mEventOverlay)) {
            mMapView.getOverlays().add(mDrawOverlay);
            mMapView.getOverlays().add(mEventOverlay);
        }
        update();
    }

    /**
     * Removes the drawing from the map and stops taking taps.
     */
    public void endDraw() {
        mUndoList.clear();
        mRedoList.clear();
        mOperation = null;
        mDrawOverlay.getItems().clear();
        mMapView.getOverlays().remove(mEventOverlay);
        mMapView.getOverlays().remove(mDrawOverlay);
        mMapView.invalidate();
    }

    public void undo() {
        if (mOperation != null && !mUndoList.isEmpty()) {
            mRedoList.push(mOperation);
            mOperation = mUndoList.pop();
            update();
        }
    }

    public void redo() {
        if (mOperation != null && !mRedoList.isEmpty()) {
            mUndoList.push(mOperation);
            mOperation = mRedoList.pop();
            update();
        }
    }

    /**
     * Empties the drawing; this can be undone.
     */
    public void clear() {
        if (mOperation != null && !getPoints(mOperation).isEmpty()) {
            change(newOperation(mOperation.getDrawType()));
        }
    }

    /**
     * Closes a polyline of at least three vertices by adding its first vertex at the end.
     */
    public void closeup() {
        if (mOperation == null || DrawType.POLYLINE != mOperation.getDrawType()) {
            return;
        }
        List<GeoPoint> points = getPoints(mOperation);
        if (points.size() >= 3 && !points.get(0).equals(points.get(points.size() - 1))) {
            DrawOperation next = mOperation.cloneInstance();
            next.getElementGroupAble().getChildren().add(new Vertex(new GeoPoint(points.get(0))));
            change(next);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, GeoPoint point, MapView mapView) {
        if (mOperation == null || point == null) {
            return false;
        }
        DrawOperation next = mOperation.cloneInstance();
        if (DrawType.POINT == next.getDrawType()) {
            next.setElementAble(new Vertex(point));
        } else {
            next.getElementGroupAble().getChildren().add(new Vertex(point));
        }
        change(next);
        return true;
    }

    private DrawOperation newOperation(DrawType drawType) {
        DrawOperation operation = new DrawOperation(drawType);
        if (DrawType.POINT != drawType) {
            operation.setElementGroupAble(new VertexGroup(new ArrayList<>()));
        }
        return operation;
    }

    /**
     * Makes next the current operation; the previous one can be brought back with undo.
     */
    private void change(DrawOperation next) {
        mUndoList.push(mOperation);
        mRedoList.clear();
        mOperation = next;
        update();
    }

    private static List<GeoPoint> getPoints(DrawOperation operation) {
        if (DrawType.POINT == operation.getDrawType()) {
            List<GeoPoint> points = new ArrayList<>();
            if (operation.getElementAble() != null) {
                points.add(operation.getElementAble().getPosition());
            }
            return points;
        }
        return operation.getElementGroupAble().getPoints();
    }

    /**
     * Measures and redraws the current operation, then tells the listeners.
     */
    private void update() {
        mOperation.calculateDistance();
        mOperation.calculateArea();

        mDrawOverlay.getItems().clear();
        List<GeoPoint> points = getPoints(mOperation);
        if (DrawType.POLYLINE == mOperation.getDrawType() && points.size() >= 2) {
            Polyline line = new Polyline();
            line.getOutlinePaint().setColor(Color.RED);
            line.getOutlinePaint().setStrokeWidth(5f);
            line.setPoints(points);
            mDrawOverlay.add(line);
        } else if (DrawType.POLYGON == mOperation.getDrawType() && points.size() >= 2) {
            Polygon polygon = new Polygon();
            polygon.getOutlinePaint().setColor(Color.RED);
            polygon.getOutlinePaint().setStrokeWidth(5f);
            polygon.getFillPaint().setColor(0x33FF0000);
            polygon.setPoints(points);
            mDrawOverlay.add(polygon);
        }
        for (GeoPoint point : points) {
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(Color.RED);
            icon.setStroke(3, Color.WHITE);
            icon.setSize(24, 24);
            Marker marker = new Marker(mMapView);
            marker.setIcon(icon);
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
            marker.setPosition(point);
            mDrawOverlay.add(marker);
        }
        mMapView.invalidate();

        for (OnDistanceEventUpdateListener listener : mSubject.mDistanceListeners) {
            listener.onDistanceEventUpdate(mOperation);
        }
        for (OnAreaEventUpdateListener listener : mSubject.mAreaListeners) {
            listener.onAreaEventUpdate(mOperation);
        }
    }

    /**
     * Where the listeners of the measurements register.
     */
    public static class Subject {
        private final List<OnDistanceEventUpdateListener> mDistanceListeners = new ArrayList<>();
        private final List<OnAreaEventUpdateListener> mAreaListeners = new ArrayList<>();

        public void addDistanceEventUpdateListener(OnDistanceEventUpdateListener listener) {
            mDistanceListeners.add(listener);
        }

        public void addAreaEventUpdateListener(OnAreaEventUpdateListener listener) {
            mAreaListeners.add(listener);
        }
    }

    public interface OnDistanceEventUpdateListener {
        /**
         * @param event the current operation; getDistance() is in kilometres
         */
        void onDistanceEventUpdate(DrawOperation event);
    }

    public interface OnAreaEventUpdateListener {
        /**
         * @param event the current operation; getArea() is in square metres
         */
        void onAreaEventUpdate(DrawOperation event);
    }

    /**
     * A vertex tapped on the map.
     */
    private static class Vertex implements ElementAble {
        private final GeoPoint mPosition;

        Vertex(GeoPoint position) {
            mPosition = position;
        }

        @Override
        public ElementAble cloneInstance() {
            return new Vertex(new GeoPoint(mPosition));
        }

        @Override
        public boolean isSubFocus() {
            // A vertex has no midpoint of its own.
            return false;
        }

        @Override
        public GeoPoint getPosition() {
            return mPosition;
        }
    }

    /**
     * The vertices of a line or polygon.
     */
    private static class VertexGroup implements ElementGroupAble {
        private final List<ElementAble> mChildren;

        VertexGroup(List<ElementAble> children) {
            mChildren = children;
        }

        @Override
        public ElementGroupAble cloneInstance() {
            List<ElementAble> children = new ArrayList<>();
            for (ElementAble child : mChildren) {
                children.add(child.cloneInstance());
            }
            return new VertexGroup(children);
        }

        @Override
        public List<ElementAble> getChildren() {
            return mChildren;
        }

        @Override
        public List<GeoPoint> getPoints() {
            List<GeoPoint> points = new ArrayList<>();
            for (ElementAble child : mChildren) {
                points.add(child.getPosition());
            }
            return points;
        }
    }
}
