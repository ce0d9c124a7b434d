package com.pelviren.osmdroid.osmdroid.views.overlay.mylocation;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

/**
 * osmdroid's MyLocationNewOverlay, with a constructor that also says whether the accuracy circle
 * is drawn around the position.
 */
public class MyLocationNewOverlay extends org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay {

    public MyLocationNewOverlay(IMyLocationProvider provider, MapView mapView, boolean drawAccuracy) {
        super(provider, mapView);
        setDrawAccuracyEnabled(drawAccuracy);
    }
}
