/*
 * Sets up process-wide state when the app starts: it stores itself in a static field, initializes
 * the utilities, a location service and the Baidu map SDK, and registers a WeChat API handle under
 * WXAPP_ID. Static fields such as latitude, longitude and postion are shared across the app.
 * no_login checks the stored token and opens the login screen when the token is empty.
 */
package com.raldalin.jaidbusiness;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.raldalin.jaidbusiness.activityuser.LoginActivity;
import com.raldalin.jaidbusiness.map.LocationService;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class APP extends Application {
    public static int postion = -1;
    public static APP instance;
    public LocationService locationService;
    public static IWXAPI mWxApi;
    public static String WXAPP_ID="YOUR_WX_APP_ID";
    public static double latitude, longitude;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other initializers, so any of them that reads APP.instance already
        // finds it set.
        instance = this;
        Utils.init(this);
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(this);
        mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), WXAPP_ID,false);
        mWxApi.registerApp(WXAPP_ID);
    }

    /**
     * Returns false when a non-empty "key_token" is stored; otherwise it starts LoginActivity and
     * returns true, so callers can stop on true.
     */
    public Boolean no_login() {
        if (AtyUtils.hasText(SPUtils.getInstance().getString("key_token", ""))) {
            return false;
        }
        ActivityUtils.startActivity(LoginActivity.class);
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before the SDK
        // initializers load their classes.
        MultiDex.install(this);
    }
}
