// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.LocationSource (served by no registry).
package com.amap.api.maps2d;

import android.location.Location;

/**
 * Supplies positions to the map's location layer: the map calls activate when the layer is
 * turned on and deactivate when it is turned off or the map is destroyed.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
