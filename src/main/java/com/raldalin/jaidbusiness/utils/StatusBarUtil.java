/*
 * Tints the status bar of an activity. setColor makes the window draw its own bar background, then
 * passes it a colour that calculateStatusColor darkens by scaling each channel toward black.
 */
package com.raldalin.jaidbusiness.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Sets the status bar to {@code color}, darkened by {@code statusBarAlpha} (0 = the colour as
     * given, 255 = black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Below Lollipop the window has no status bar colour to set, so the call does nothing.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar must be turned off and bar background drawing turned on, or the
        // colour set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    private static int calculateStatusColor(int color, int alpha) {
        alpha = Math.max(0, Math.min(255, alpha));
        if (alpha == 0) {
            return color;
        }
        // Example: alpha 51 keeps 0.8 of each channel, so red 200 becomes (int)(160 + 0.5) = 160;
        // the alpha of the input colour is dropped and the result is always opaque.
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5f);
        int green = (int) (Color.green(color) * keep + 0.5f);
        int blue = (int) (Color.blue(color) * keep + 0.5f);
        return Color.argb(255, red, green, blue);
    }
}
