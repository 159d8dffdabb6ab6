// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (served by no registry).
package com.baidu.location;

/**
 * One location fix, in degrees.
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
