package com.pelviren.osmdroid.osmdroid.views.overlay.mylocation;

import android.location.Location;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

/**
 * osmdroid's MyLocationNewOverlay, with a constructor that also says whether the accuracy circle
 * is drawn around the position. getMyLocation() gives the same GeoPoint until the next fix, held
 * here.
 */
public class MyLocationNewOverlay extends org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay {

    public MyLocationNewOverlay(IMyLocationProvider provider, MapView mapView, boolean drawAccuracy) {
        super(provider, mapView);
        setDrawAccuracyEnabled(drawAccuracy);
    }

    private Location mHeldFix;
    private GeoPoint mHeldLocation;

    @Override
    public GeoPoint getMyLocation() {
        Location fix = getLastFix();
        if (fix == null) {
            return null;
        }
        if (fix != mHeldFix) {
            mHeldFix = fix;
            mHeldLocation = new GeoPoint(fix);
        }
        return mHeldLocation;
    }
}
