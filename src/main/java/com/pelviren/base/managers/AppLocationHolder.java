package com.pelviren.base.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.pelviren.base.BaseApp;

/**
 * Holds the device's latest position. startAppLocation listens to the GPS and network providers
 * of the system LocationManager; the newest fix wins.
 */
public class AppLocationHolder implements LocationListener {
    private static final AppLocationHolder instance = new AppLocationHolder();

    /**
     * Minimum time and distance between updates.
     */
    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 0;

    private Location mLocation;
    private boolean mStarted;

    private AppLocationHolder() {
    }

    public static AppLocationHolder get() {
        return instance;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) BaseApp.get().getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts listening; the last known fix of each provider is taken at once. Without the
     * location permission nothing is started. Calling it again while started does nothing.
     */
    public synchronized void startAppLocation() {
        if (mStarted) {
            return;
        }
        LocationManager manager = getLocationManager();
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    onLocationChanged(manager.getLastKnownLocation(provider));
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    mStarted = true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopAppLocation() {
        getLocationManager().removeUpdates(this);
        mStarted = false;
    }

    /**
     * True once any fix has arrived.
     */
    public synchronized boolean hasRightLocation() {
        return mLocation != null;
    }

    /**
     * @throws IllegalStateException when there is no fix yet
     */
    public synchronized double getLatitude() {
        return requireLocation().getLatitude();
    }

    /**
     * @throws IllegalStateException when there is no fix yet
     */
    public synchronized double getLongitude() {
        return requireLocation().getLongitude();
    }

    private Location requireLocation() {
        if (mLocation == null) {
            throw new IllegalStateException("暂无定位信息");
        }
        return mLocation;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Older fixes (e.g. a stale last-known one from the other provider) are ignored.
        if (location != null && (mLocation == null || location.getTime() >= mLocation.getTime())) {
            mLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
