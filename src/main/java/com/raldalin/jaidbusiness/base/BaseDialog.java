package com.raldalin.jaidbusiness.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.raldalin.jaidbusiness.R;

/**
 * Base of the app's dialogs. The constructor builds the dialog at once through initDialog(), so
 * a subclass's initDialog must not rely on its own field initialisers (they run afterwards).
 */
public abstract class BaseDialog {
    public Dialog dialog;
    public Context mContext;

    public BaseDialog(Context context) {
        mContext = context;
        dialog = initDialog(context);
    }

    /** Builds the dialog, usually with initMatchDialog / initallMatchDialog. */
    public abstract Dialog initDialog(Context context);

    /**
     * A full-width dialog of view at gravity (e.g. Gravity.BOTTOM), with the window animation
     * animStyle; a touch outside closes it.
     */
    public Dialog initMatchDialog(View view, Context context, int gravity, int animStyle) {
        Dialog dialog = new Dialog(context, R.style.mydialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        layoutWindow(dialog, gravity, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
        }
        return dialog;
    }

    /**
     * A full-width dialog of view at gravity in the theme style, which must be answered: neither
     * back nor a touch outside closes it.
     */
    public Dialog initallMatchDialog(View view, Context context, int gravity, int style) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        layoutWindow(dialog, gravity, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static void layoutWindow(Dialog dialog, int gravity, int height) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        window.setAttributes(params);
    }

    public void showDialog() {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
