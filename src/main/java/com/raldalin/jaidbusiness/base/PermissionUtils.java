package com.raldalin.jaidbusiness.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE_PERMISSION = 126;

    private PermissionUtils() {
    }

    /**
     * Asks the user for every permission in the list that is not granted yet; the answer reaches
     * activity.onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
     *
     * @return true when all of them were already granted (nothing asked)
     */
    public static boolean checkPermission(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        return false;
    }
}
