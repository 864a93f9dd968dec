/*
 * Plain stand-in for the device location SDK's listener type (the vendor SDK is not available
 * here): map.LocationService calls onReceiveLocation with each fix, on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
