/*
 * Keeps the latest network-provider fix in memory between a start and a stop. Starting checks the
 * permission and the provider, seeds the fix with the last known location, and registers one
 * listener on the main looper; each update then overwrites the fix. The held system manager
 * doubles as the started flag, so a second start registers nothing and a stop allows a later
 * restart.
 */
package com.evdarex.datacenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Collects the device's location while started: listens to the network provider (coarse location,
 * when the permission was granted) and keeps the last fix.
 */
public class LocationManager {
    /**
     * Passed as requestLocationUpdates' minTime and minDistance: updates at most about once a
     * minute and after a move of 100 metres.
     */
    private static final long MIN_TIME_MS = 60_000L;
    private static final float MIN_DISTANCE_M = 100f;

    private static volatile LocationManager sInstance;

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    private android.location.LocationManager mSystemManager;
    private Location mLastLocation;
    /**
     * A single listener instance, so removeUpdates in stop removes exactly what start registered.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            mLastLocation = location;
        }
    };

    private LocationManager() {
    }

    /**
     * Starts collecting; does nothing without the location permission or when already started.
     */
    public void startCollectLocation(Activity activity) {
        if (mSystemManager != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        android.location.LocationManager systemManager = (android.location.LocationManager) activity.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (systemManager == null || !systemManager.getAllProviders().contains(android.location.LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        // Seeds the fix before any update arrives; it can be null when the provider has no last
        // location.
        mLastLocation = systemManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        systemManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, mListener, Looper.getMainLooper());
        // Stored last, so if any earlier step returns or throws, the field stays null and the next
        // start tries again.
        mSystemManager = systemManager;
    }

    public void stopCollectLocation() {
        if (mSystemManager != null) {
            mSystemManager.removeUpdates(mListener);
            mSystemManager = null;
        }
    }
}
