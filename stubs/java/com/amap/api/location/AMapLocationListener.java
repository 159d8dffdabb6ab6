// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (served by no registry).
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes a LocationManagerProxy delivers; a LocationListener as well.
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
