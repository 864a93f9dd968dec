/*
 * Reports the full screen height in pixels. It prefers the real display size from the window
 * manager and falls back to the display metrics of the application resources, which can leave out
 * the system bars.
 */
package com.raldalin.jaidbusiness.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Full height of the screen in pixels, system bars included. */
    public static int getScreenHeight() {
        // The service, the display or a usable size can each be missing; any of these gaps drops
        // to the resource metrics at the end.
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                if (point.y > 0) {
                    return point.y;
                }
            }
        }
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
