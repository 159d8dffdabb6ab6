// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (served by no registry).
package com.amap.api.location;

import android.location.Location;

/**
 * One location fix; an android.location.Location, so it can be handed on to whatever takes one
 * (the map's location layer).
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
