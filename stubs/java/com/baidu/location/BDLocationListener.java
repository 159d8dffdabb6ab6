// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (served by no registry).
package com.baidu.location;

/**
 * Told each location fix a LocationClient gets.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
