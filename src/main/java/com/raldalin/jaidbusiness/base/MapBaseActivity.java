package com.raldalin.jaidbusiness.base;

import android.os.Bundle;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.map.LocationService;

/**
 * A screen that uses the device location. locationService is the app's shared service; after
 * locationService.start() each fix is kept in APP.latitude / APP.longitude and handed to
 * LoctionSucsess on the main thread. The service is stopped when the screen is destroyed.
 */
public abstract class MapBaseActivity extends BaseActivity {

    protected LocationService locationService;

    private final BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || isFinishing() || isDestroyed()) {
                return;
            }
            APP.latitude = location.getLatitude();
            APP.longitude = location.getLongitude();
            LoctionSucsess(location);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before BaseActivity.onCreate, whose initdata() may already start the service.
        locationService = APP.instance.locationService;
        locationService.registerListener(mLocationListener);
        super.onCreate(savedInstanceState);
    }

    /** A location fix arrived. */
    protected void LoctionSucsess(BDLocation bdLocation) {
    }

    @Override
    protected void onDestroy() {
        locationService.unregisterListener(mLocationListener);
        locationService.stop();
        super.onDestroy();
    }
}
