package com.raldalin.jaidbusiness.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Small system dialogs: a question with 确定 / 取消, a notice with a single 确定, and a one-line
 * input. The input field carries the id {@code android.R.id.edit}.
 */
public final class DialogUtils {

    /** Answer of {@link #dialogNormal} / {@link #dialogOK}: ok() for 确定, no() for 取消 or back. */
    public interface ICallBack {
        void ok();

        void no();
    }

    /** Answer of {@link #dialogOfValue}: the trimmed text when 确定 is pressed. */
    public interface ICallBackOfDialogUtilsOfValue {
        void ok(String value);
    }

    private DialogUtils() {
    }

    /** A question with 确定 (ok) and 取消 (no); going back counts as 取消. */
    public static void dialogNormal(Context context, String title, String message, final ICallBack callBack) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.ok();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.no();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callBack != null) {
                        callBack.no();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * A notice with a single 确定 (ok). With {@code cancelable} false it can only be closed by that
     * button; otherwise going back closes it and calls no().
     */
    public static void dialogOK(boolean cancelable, Context context, String title, String message,
                                final ICallBack callBack) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.ok();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callBack != null) {
                        callBack.no();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * A one-line input with {@code hint}; 确定 hands the trimmed text to the callback, 取消 just
     * closes. With {@code cancelable} false only the two buttons close it.
     */
    public static void dialogOfValue(boolean cancelable, Context context, String title, String hint,
                                     final ICallBackOfDialogUtilsOfValue callBack) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        final EditText editText = new EditText(activity);
        editText.setId(android.R.id.edit);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        FrameLayout container = new FrameLayout(activity);
        int margin = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin / 2;
        container.addView(editText, lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(container)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (callBack != null) {
                        callBack.ok(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /** The activity behind the context, else the activity on top. */
    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                return activity.isFinishing() ? null : activity;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return Utils.getTopActivity();
    }
}
