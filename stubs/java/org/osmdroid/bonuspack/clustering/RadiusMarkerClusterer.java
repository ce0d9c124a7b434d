/*
 * Stand-in for osmbonuspack's RadiusMarkerClusterer (imported as
 * org.osmdroid.bonuspack.clustering), a library no registry here serves. An overlay holding
 * markers: at each zoom level the markers lying within a radius on screen of a first one are grouped
 * into one cluster, drawn as the icon with their count; a lone marker is drawn (and tapped) as itself.
 * A tap on a cluster zooms in on its markers.
 */
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

public class RadiusMarkerClusterer extends Overlay {

    /** Anchor of the cluster icon on its position, as a fraction of its width and height. */
    public float mAnchorU = Marker.ANCHOR_CENTER;
    public float mAnchorV = Marker.ANCHOR_CENTER;
    /** Where the count is centred on the cluster icon, as a fraction of its width and height. */
    public float mTextAnchorU = Marker.ANCHOR_CENTER;
    public float mTextAnchorV = Marker.ANCHOR_CENTER;

    /** Markers closer than this on screen fall into the same cluster. */
    protected int mRadiusInPixels;

    private final List<Marker> mItems = new ArrayList<>();
    private final List<List<Marker>> mClusters = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mClusterIcon;
    private double mClusteredZoom = Double.NaN;

    public RadiusMarkerClusterer(Context context) {
        super();
        mRadiusInPixels = Math.round(40 * context.getResources().getDisplayMetrics().density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(15 * context.getResources().getDisplayMetrics().density);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIcon(Bitmap icon) {
        mClusterIcon = icon;
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    public void add(Marker marker) {
        mItems.add(marker);
        mClusteredZoom = Double.NaN; // regroup at the next draw
    }

    public List<Marker> getItems() {
        return mItems;
    }

    /** Greedy grouping at the projection's zoom: each unassigned marker takes in the unassigned ones within the radius. */
    private void cluster(Projection projection) {
        mClusters.clear();
        int n = mItems.size();
        Point[] points = new Point[n];
        for (int i = 0; i < n; i++) {
            points[i] = projection.toPixels(mItems.get(i).getPosition(), null);
        }
        boolean[] taken = new boolean[n];
        long radius2 = (long) mRadiusInPixels * mRadiusInPixels;
        for (int i = 0; i < n; i++) {
            if (taken[i]) {
                continue;
            }
            taken[i] = true;
            List<Marker> cluster = new ArrayList<>();
            cluster.add(mItems.get(i));
            for (int j = i + 1; j < n; j++) {
                long dx = points[j].x - points[i].x;
                long dy = points[j].y - points[i].y;
                if (!taken[j] && dx * dx + dy * dy <= radius2) {
                    taken[j] = true;
                    cluster.add(mItems.get(j));
                }
            }
            mClusters.add(cluster);
        }
        mClusteredZoom = projection.getZoomLevel();
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        if (!isEnabled()) {
            return;
        }
        if (projection.getZoomLevel() != mClusteredZoom) {
            cluster(projection);
        }
        for (List<Marker> cluster : mClusters) {
            if (cluster.size() == 1 || mClusterIcon == null) {
                for (Marker marker : cluster) {
                    marker.draw(canvas, projection);
                }
                continue;
            }
            Point p = projection.toPixels(cluster.get(0).getPosition(), null);
            RectF rect = iconRect(p);
            canvas.save();
            canvas.rotate(-projection.getOrientation(), p.x, p.y);
            canvas.drawBitmap(mClusterIcon, rect.left, rect.top, null);
            float textX = rect.left + mTextAnchorU * rect.width();
            float textY = rect.top + mTextAnchorV * rect.height() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(cluster.size()), textX, textY, mTextPaint);
            canvas.restore();
        }
    }

    private RectF iconRect(Point p) {
        float left = p.x - mAnchorU * mClusterIcon.getWidth();
        float top = p.y - mAnchorV * mClusterIcon.getHeight();
        return new RectF(left, top, left + mClusterIcon.getWidth(), top + mClusterIcon.getHeight());
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (!isEnabled()) {
            return false;
        }
        // topmost first: the last drawn cluster is on top
        for (int i = mClusters.size() - 1; i >= 0; i--) {
            List<Marker> cluster = mClusters.get(i);
            if (cluster.size() == 1 || mClusterIcon == null) {
                for (int k = cluster.size() - 1; k >= 0; k--) {
                    if (cluster.get(k).onSingleTapConfirmed(event, mapView)) {
                        return true;
                    }
                }
                continue;
            }
            Point p = mapView.getProjection().toPixels(cluster.get(0).getPosition(), null);
            if (iconRect(p).contains(event.getX(), event.getY())) {
                zoomOnCluster(mapView, cluster);
                return true;
            }
        }
        return false;
    }

    private void zoomOnCluster(MapView mapView, List<Marker> cluster) {
        List<GeoPoint> points = new ArrayList<>();
        for (Marker marker : cluster) {
            points.add(marker.getPosition());
        }
        BoundingBox box = BoundingBox.fromGeoPoints(points);
        if (box.getLatitudeSpan() > 0 || box.getLongitudeSpan() > 0) {
            mapView.zoomToBoundingBox(box.increaseByScale(1.5f), true);
        } else {
            mapView.getController().animateTo(points.get(0), mapView.getZoomLevelDouble() + 2, null);
        }
    }

    @Override
    public void onDetach(MapView mapView) {
        for (Marker marker : mItems) {
            marker.onDetach(mapView);
        }
        mItems.clear();
        mClusters.clear();
    }
}
