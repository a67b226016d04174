/*
 * Holds one process-wide instance bound to the application context and keeps the newest location
 * it has seen in mLocation. showLocation compares each enabled provider's last known fix against
 * that field. The listener registered by getLocation overwrites it on every update until
 * removeLocationUpdatesListener is called.
 */
package com.ralsano.user.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 定位：最近一次已知位置，或请求定位更新后收到的位置
 */
@SuppressLint("MissingPermission")
public class LocationUtils {
    private static LocationUtils instance;
    private final LocationManager mLocationManager;
    private Location mLocation;
    /**
     * Updates replace the stored location with no time comparison, unlike showLocation.
     */
    private final LocationListener mListener = location -> mLocation = location;

    private LocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) instance = new LocationUtils(context);
        return instance;
    }

    public Location showLocation() {
        for (String provider : mLocationManager.getProviders(true)) {
            Location last = mLocationManager.getLastKnownLocation(provider);
            // A fix replaces the stored one only if its time is later. The result is null when no
            // provider has a fix and no update has arrived.
            if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) mLocation = last;
        }
        return mLocation;
    }

    public void getLocation() {
        for (String provider : mLocationManager.getProviders(true)) {
            // Each enabled provider reports at most every 2000 ms and after 10 m of movement, all
            // to the one listener, so a single removeUpdates stops them all.
            mLocationManager.requestLocationUpdates(provider, 2000, 10, mListener);
        }
    }

    public void removeLocationUpdatesListener() {
        mLocationManager.removeUpdates(mListener);
    }
}
