/*
 * Bottom picker built from dialog_string_wheel that reports ("男", 1) for tv_nan or ("女", 2) for
 * tv_nv through the OnGetStringWheelListener. Each choice dismisses the dialog before the
 * callback, so the listener runs with the dialog already closed.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseDialog;

//性别选择对话框
public class StringWheelDialog extends BaseDialog implements View.OnClickListener {

    private OnGetStringWheelListener onGetStringWheelListener;

    public StringWheelDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_string_wheel, null);
        TextView nan=view.findViewById(R.id.tv_nan);
        TextView nv=view.findViewById(R.id.tv_nv);
        nv.setOnClickListener(this::onClick);
        nan.setOnClickListener(this::onClick);
        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nan:
                if (onGetStringWheelListener!=null){
                    // Here the dismissal sits inside the null check. With no listener, tapping
                    // tv_nan leaves the dialog open, while tapping tv_nv closes it either way.
                    dismissDialog();
                    onGetStringWheelListener.onGetStringWheel("男",1);
                }
                break;
            case R.id.tv_nv:
                dismissDialog();
                if (onGetStringWheelListener!=null){
                    onGetStringWheelListener.onGetStringWheel("女",2);
                }
                break;
        }
    }
    public void setOnGetStringWheelListener(OnGetStringWheelListener onGetStringWheelListener) {
        this.onGetStringWheelListener = onGetStringWheelListener;
    }

    public interface OnGetStringWheelListener {
        /**
         * p is 1 for tv_nan and 2 for tv_nv, and str is the matching label.
         */
        void onGetStringWheel(String str, int p);
    }
}
