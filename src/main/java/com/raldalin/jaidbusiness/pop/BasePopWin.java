/*
 * Base for popup windows. The constructor calls the subclass's initPop(Context) and keeps the
 * result in pop, which every show and dismiss method then acts on. Subclasses inflate their
 * content and pass it to initWarpPop, initMatchPop, initMatchWarpPop or initPop(View, int, int),
 * which all share one setup of focus, background and soft-input mode. The show methods place the
 * window beside an anchor from the anchor's on-screen coordinates. A separate ProgressDialog is
 * created lazily for loading messages, and setBackAlpha dims the host Activity window.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.raldalin.jaidbusiness.utils.ScreenUtils;

public abstract class BasePopWin {
    public PopupWindow pop;
    public Context context;
    /**
     * Created by the first showLoading and set back to null by dismissLoading, so the next
     * showLoading after a dismissal builds a fresh dialog.
     */
    private ProgressDialog loading = null;

    public BasePopWin(Context context) {
        this.context = context;
        // initPop runs inside this super constructor, before the subclass constructor body and its
        // field initializers, so an override can rely only on its context argument.
        pop = initPop(context);
    }

    /**
     * Works as a toggle: calling it while the window is showing only dismisses it.
     */
    public void showAsDown(View anchor, int Xoff, int Yoff) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            // On API 24 and up the window is placed by screen coordinates, with its top-left at
            // the anchor's bottom-left corner moved by the offsets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int popHeight = pop.getHeight();
                // A MATCH_PARENT or screen-tall popup is cut to the space below the anchor. For
                // example, a 1920 screen with the anchor top at 300 and anchor height 100 gives
                // 1920 - 300 - 100 = 1520.
                if (popHeight == ViewGroup.LayoutParams.MATCH_PARENT || ScreenUtils.getScreenHeight() <= popHeight) {
                    pop.setHeight(ScreenUtils.getScreenHeight() - location[1] - anchor.getHeight());
                }
                pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + Xoff, location[1] + anchor.getHeight() + Yoff);
                pop.update();
            } else if (pop != null) {
                // Below API 24 the framework's drop-down placement computes the position relative
                // to the anchor.
                pop.showAsDropDown(anchor, Xoff, Yoff);
                pop.update();
            }
        }
    }

    /**
     * Puts the window's bottom edge on the anchor's top. The offset uses the height given at
     * creation, so it lines up only when that height is a pixel size and not a layout constant.
     * Unlike showAsDown, it does nothing when the window is already showing.
     */
    public void showAsUp(View anchor) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] -
                    pop.getHeight());
        }
    }

    public void showAsDown(View anchor) {
        showAsDown(anchor, 0, 0);
    }

    /**
     * Ends the window at the anchor's left edge with the tops aligned. Like showAsUp, this needs a
     * pixel width to line up.
     */
    public void showAsLeft(View anchor) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] -
                    pop.getWidth(), location[1]);
        }
    }

    /**
     * Starts the window at the anchor's right edge with the tops aligned.
     */
    public void showAsRight(View anchor) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] +
                    anchor.getWidth(), location[1]);
        }
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * The dialog is built once and shows the latest msg.
     */
    public void showLoading(CharSequence msg) {
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setCanceledOnTouchOutside(false);
        }
        loading.setMessage(msg);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * Only a dialog that is showing is dismissed and dropped. One that is hidden keeps its
     * reference and is reused by the next showLoading.
     */
    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * 初始化带详细属性的pop
     *
     * @param view   布局view，键LayoutInflater.from(context).inflate(R.layout.pop_...,null)
     * @param width  popwindow的宽
     * @param height popwindow的高
     * @return pop
     */
    public PopupWindow initPop(View view, int width, int height) {
        // The last argument makes the window focusable. INPUT_METHOD_NEEDED together with
        // ADJUST_RESIZE lets an input field inside raise the keyboard and resize the content.
        PopupWindow pop = new PopupWindow(view, width, height, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setTouchable(true);
        return pop;
    }

    /**
     * Sets the alpha of the whole Activity window, e.g. 0.7f to dim and 1f to restore. Any context
     * that is not an Activity is ignored, and callers must restore the alpha themselves.
     */
    public void setBackAlpha(Context context, float alpha) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 自定义初始化pop，需重写此方法
     *
     * @param context 上下文
     * @return popwindow
     */
    public abstract PopupWindow initPop(Context context);

    /**
     * 初始化为warp的pop
     *
     * @param view 布局view，键LayoutInflater.from(context).inflate(R.layout.pop_...,null)
     * @return pop
     */
    public PopupWindow initWarpPop(View view) {
        return initPop(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化为match的pop
     *
     * @param view 布局view，键LayoutInflater.from(context).inflate(R.layout.pop_...,null)
     * @return pop
     */
    public PopupWindow initMatchPop(View view) {
        return initPop(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化为match-warp的pop
     *
     * @param view 布局view，键LayoutInflater.from(context).inflate(R.layout.pop_...,null)
     * @return pop
     */
    public PopupWindow initMatchWarpPop(View view) {
        return initPop(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
