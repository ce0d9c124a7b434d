package com.pelviren.osmdroid.osmdroid.views.overlay.mapevent;

import org.osmdroid.views.MapView;

/**
 * Lifecycle of the map as forwarded by MapEventOverlay.
 */
public interface IMapLifecycle {

    void onPause();

    void onResume();

    void onDetach(MapView mapView);
}
