/*
 * Turns the platform's location readings into BDLocation callbacks for the screens registered
 * here. start() either delivers a cached fix at once or asks for live updates, and
 * mWaitingForUpdate keeps repeated calls from stacking requests. Both the first live update and
 * stop() remove the request again. deliver() builds the BDLocation and then posts it, either
 * directly or after a geocoder thread, and post() walks the listener list on the main thread.
 * mWaitingForUpdate is a plain field shared by start(), stop() and the update callback, which runs
 * on the main looper.
 */
package com.raldalin.jaidbusiness.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.raldalin.jaidbusiness.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device location, read from Android's LocationManager. start() hands the freshest last known
 * fix of the GPS, network and passive providers to every registered listener; without one it
 * asks the enabled providers for one update and hands that on. Each fix goes out once, on the
 * main thread, as a BDLocation with the street address filled in where the platform's Geocoder
 * can tell it. Without the location permission no fix arrives.
 */
public class LocationService {

    /**
     * The order decides which provider wins a tie: the test is strictly newer, so of two last
     * fixes with the same time the earlier provider's is kept.
     */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Delivery always goes through this handler, even when deliver() already runs on the main
     * thread, so listeners are called only after the current call returns.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener register or unregister while post() is iterating, because the
     * iteration walks a snapshot.
     */
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * True while mUpdateListener has an active request; requestUpdate() does nothing while it is
     * set, and stopUpdates() only removes updates when it is set.
     */
    private boolean mWaitingForUpdate;

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // One fix is enough: stop listening and pass it on.
            stopUpdates();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationService(Context context) {
        // Keeps the application context, so holding this service app-wide does not keep an
        // activity alive.
        mContext = context.getApplicationContext();
        // Null if the system gives no location service; start() then returns at once, and
        // stopUpdates() checks for null too.
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        // Duplicates are refused, so a listener registered twice still hears each fix once; false
        // is returned for a duplicate or for null.
        if (listener == null || mListeners.contains(listener)) {
            return false;
        }
        mListeners.add(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        // Removing a listener that is not registered changes nothing.
        mListeners.remove(listener);
    }

    /** Looks up the current location; the listeners hear of it once it is known. */
    public void start() {
        if (mLocationManager == null) {
            return;
        }
        // A cached fix is always preferred to a live one, and no age check is made, so a fix from
        // long ago is delivered just the same.
        Location last = lastKnownLocation();
        if (last != null) {
            deliver(last);
            return;
        }
        // Reached only when no provider has a cached fix.
        requestUpdate();
    }

    /** Stops waiting for a fix that has not arrived yet. */
    public void stop() {
        stopUpdates();
    }

    private Location lastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by getTime(); for example, GPS at 100 and network at 250
                // give the network fix, and a passive fix also at 250 does not replace it.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or no such provider on this device.
                LogUtils.i("location " + provider + ": " + e.getMessage());
            }
        }
        return best;
    }

    private void requestUpdate() {
        if (mWaitingForUpdate) {
            return;
        }
        // Only GPS and network are asked; passive is left out of live requests. If both are
        // enabled, both are registered with the same listener, and whichever answers first ends
        // the wait.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance make the first reading come as soon as
                    // possible, and its callback runs on the main looper.
                    mLocationManager.requestLocationUpdates(provider, 0L, 0f, mUpdateListener, Looper.getMainLooper());
                    // Set only after a request succeeds, so when no provider is enabled the flag
                    // stays false and no fix arrives until the next start().
                    mWaitingForUpdate = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtils.i("location " + provider + ": " + e.getMessage());
            }
        }
    }

    private void stopUpdates() {
        if (mWaitingForUpdate && mLocationManager != null) {
            // Cleared before the removal, so even if removeUpdates throws, the next start() can
            // make a new request.
            mWaitingForUpdate = false;
            try {
                // One call removes the listener from every provider it was registered with.
                mLocationManager.removeUpdates(mUpdateListener);
            } catch (SecurityException e) {
                LogUtils.i("location: " + e.getMessage());
            }
        }
    }

    private void deliver(final Location location) {
        final BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        // Any fix not from GPS, including passive ones, is marked as a network fix.
        bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Without a geocoder the fix goes out with no city or address, and ChoseLoction then shows
        // the coordinates instead.
        if (!Geocoder.isPresent()) {
            post(bdLocation);
            return;
        }
        // The address lookup may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one result; the call can block, which is why it runs on its
                    // own thread.
                    List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        bdLocation.setCity(address.getLocality());
                        bdLocation.setAddrStr(addressLine(address));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    LogUtils.i("geocoder: " + e.getMessage());
                }
                // Posted whether or not the lookup worked, so every fix reaches the listeners,
                // with or without an address.
                post(bdLocation);
            }
        }, "LocationService-geocoder").start();
    }

    /**
     * Joins the address lines with no separator. When there are no lines or all of them are null,
     * it builds the text from admin area down to street number, and it returns null rather than an
     * empty string when nothing is known.
     */
    private static String addressLine(Address address) {
        // getMaxAddressLineIndex is -1 when the address has no lines, which skips straight to the
        // part-by-part fallback.
        if (address.getMaxAddressLineIndex() >= 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (address.getAddressLine(i) != null) {
                    builder.append(address.getAddressLine(i));
                }
            }
            if (builder.length() > 0) {
                return builder.toString();
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{address.getAdminArea(), address.getLocality(),
                address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare()}) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    private void post(final BDLocation bdLocation) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken when the runnable runs, so a listener removed before then,
                // such as a destroyed screen's, is not called.
                for (BDAbstractLocationListener listener : mListeners) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }
}
