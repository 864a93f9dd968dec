/*
 * Plain stand-in for the map SDK's initializer (the vendor SDK is not available here). The app's
 * location comes from Android's LocationManager (map.LocationService), so there is nothing to
 * set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        // Nothing to initialise for the device location stand-in.
    }
}
