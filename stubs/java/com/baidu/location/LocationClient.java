// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (served by no registry).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * start() gives the registered listeners one fix: the phone's last known GPS location when it has
 * one, otherwise a fixed default point.
 */
public class LocationClient {

    private static final double DEFAULT_LATITUDE = 23.1291;
    private static final double DEFAULT_LONGITUDE = 113.2644;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners get the fix inside this call, on the caller's thread, and only once; the real
     * client delivers fixes later from its location service.
     */
    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        BDLocation fix = new BDLocation();
        fix.setLatitude(last != null ? last.getLatitude() : DEFAULT_LATITUDE);
        fix.setLongitude(last != null ? last.getLongitude() : DEFAULT_LONGITUDE);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
