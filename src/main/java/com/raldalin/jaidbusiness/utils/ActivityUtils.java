package com.raldalin.jaidbusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens from anywhere: from the activity on top when there is one, otherwise from the
 * application context as a new task.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Class<?> clz) {
        Context context = currentContext();
        startActivity(context, new Intent(context, clz));
    }

    public static void startActivity(Intent intent) {
        startActivity(currentContext(), intent);
    }

    private static Context currentContext() {
        Activity top = Utils.getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
