package com.raldalin.jaidbusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status bar colouring.
 * <ul>
 * <li>{@link #setStatusBarColor(Activity, int)} paints the system status bar itself.</li>
 * <li>{@link #setStatusBarColor(View, int)} lets the screen's top view reach up behind a
 * transparent status bar: the view gets the colour as background and is made taller by the bar's
 * height (as top padding), so its own content stays below the bar.</li>
 * </ul>
 */
public final class BarUtils {

    /** Views already extended by the status bar height, so repeated calls don't add it twice. */
    private static final Map<View, Boolean> EXTENDED = new WeakHashMap<>();

    private BarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLightStatusBar(window, isLight(color));
    }

    public static void setStatusBarColor(View topView, int color) {
        if (topView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Activity activity = findActivity(topView.getContext());
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        setLightStatusBar(window, isLight(color));

        topView.setBackgroundColor(color);
        if (EXTENDED.containsKey(topView)) {
            return;
        }
        EXTENDED.put(topView, Boolean.TRUE);
        int barHeight = getStatusBarHeight();
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + barHeight,
                topView.getPaddingRight(), topView.getPaddingBottom());
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += barHeight;
            topView.setLayoutParams(lp);
        }
    }

    private static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id != 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) (24 * res.getDisplayMetrics().density + 0.5f);
    }

    /** Dark status bar icons when lightBar is true, light icons otherwise. */
    private static void setLightStatusBar(Window window, boolean lightBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static boolean isLight(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return luminance > 186;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
