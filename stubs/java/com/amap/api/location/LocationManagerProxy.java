// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (served by no registry).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives its listeners the phone's own position: the last known location of the phone's
 * LocationManager (network, then GPS), or a fixed default point when the phone knows none. A fix
 * is delivered on the main thread right after requestLocationUpdates, then again every minTime
 * milliseconds while it has moved at least minDistance metres, until removeUpdates or destory.
 */
public class LocationManagerProxy {

    private static final double DEFAULT_LATITUDE = 23.1291;
    private static final double DEFAULT_LONGITUDE = 113.2644;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Request> requests = new ArrayList<Request>();

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        Request request = new Request(provider, minTime, minDistance, listener);
        requests.add(request);
        handler.post(request);
    }

    public void removeUpdates(AMapLocationListener listener) {
        for (Request request : new ArrayList<Request>(requests)) {
            if (request.listener == listener) {
                handler.removeCallbacks(request);
                requests.remove(request);
            }
        }
    }

    /** Stops every request of this proxy. */
    public void destory() {
        for (Request request : requests)
            handler.removeCallbacks(request);
        requests.clear();
    }

    private AMapLocation currentFix(String provider) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last == null)
            last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location fix = new Location(provider);
        if (last != null) {
            fix.set(last);
            fix.setProvider(provider);
        } else {
            fix.setLatitude(DEFAULT_LATITUDE);
            fix.setLongitude(DEFAULT_LONGITUDE);
            fix.setTime(System.currentTimeMillis());
        }
        return new AMapLocation(fix);
    }

    private class Request implements Runnable {
        final String provider;
        final long minTime;
        final float minDistance;
        final AMapLocationListener listener;
        AMapLocation lastDelivered;

        Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
            this.provider = provider;
            this.minTime = minTime;
            this.minDistance = minDistance;
            this.listener = listener;
        }

        @Override
        public void run() {
            AMapLocation fix = currentFix(provider);
            if (lastDelivered == null || lastDelivered.distanceTo(fix) >= minDistance) {
                lastDelivered = fix;
                listener.onLocationChanged(fix);
            }
            // The listener may have removed itself while handling the fix.
            if (requests.contains(this))
                handler.postDelayed(this, minTime);
        }
    }
}
