// Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.AMap (served by no registry).
package com.amap.api.maps2d;

import android.location.Location;

/**
 * The controller of one MapView. Turning the location layer on activates the location source,
 * whose positions the view then marks; turning it off deactivates the source and hides the mark.
 */
public class AMap {

    private final MapView view;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    private final LocationSource.OnLocationChangedListener layer = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationEnabled)
                view.showMyLocation(location);
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null)
            locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && locationSource != null)
            locationSource.activate(layer);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled)
            return;
        myLocationEnabled = enabled;
        if (enabled) {
            if (locationSource != null)
                locationSource.activate(layer);
        } else {
            view.showMyLocation(null);
            if (locationSource != null)
                locationSource.deactivate();
        }
    }

    /** Called when the view is destroyed: the location source is let go. */
    void destroy() {
        setMyLocationEnabled(false);
    }
}
