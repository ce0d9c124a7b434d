package com.pelviren.osmdroid.osmdroid.views.overlay;

import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * osmdroid's Marker with a click listener that also receives the GeoPoint that was tapped.
 */
public class Marker extends org.osmdroid.views.overlay.Marker {

    private OnClickListener mOnClickListener;

    public Marker(MapView mapView) {
        super(mapView);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        // Without a listener, or for a tap beside the icon, osmdroid's own handling runs.
        if (mOnClickListener != null && hitTest(event, mapView)) {
            GeoPoint eventPos = (GeoPoint) mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
            return mOnClickListener.onClick(this, mapView, eventPos);
        }
        return super.onSingleTapConfirmed(event, mapView);
    }

    public interface OnClickListener {
        /**
         * @return true when the tap is consumed
         */
        boolean onClick(Marker marker, MapView mapView, GeoPoint eventPos);
    }
}
