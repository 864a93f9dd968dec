/*
 * Bottom dialog built from dialog_m_y with two choices. Tapping tv_nan reports ("月卡", 1) and
 * tapping tv_nv reports ("年卡", 2) to the OnGetStringWheelListener. Nothing here dismisses the
 * dialog, so it stays open after a choice.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseDialog;

//月年卡
public class StringM_YDialog extends BaseDialog implements View.OnClickListener {

    private OnGetStringWheelListener onGetStringWheelListener;

    public StringM_YDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_m_y, null);
        TextView nan=view.findViewById(R.id.tv_nan);
        TextView nv=view.findViewById(R.id.tv_nv);
        // The method references send both views to onClick, which tells them apart by id.
        nv.setOnClickListener(this::onClick);
        nan.setOnClickListener(this::onClick);
        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap does nothing.
        switch (v.getId()) {
            case R.id.tv_nan:
                if (onGetStringWheelListener!=null){
                    onGetStringWheelListener.onGetStringWheel("月卡",1);
                }
                break;
            case R.id.tv_nv:
                if (onGetStringWheelListener!=null){
                    onGetStringWheelListener.onGetStringWheel("年卡",2);
                }
                break;
        }
    }
    public void setOnGetStringWheelListener(OnGetStringWheelListener onGetStringWheelListener) {
        this.onGetStringWheelListener = onGetStringWheelListener;
    }

    public interface OnGetStringWheelListener {
        /**
         * str is the label and p its numeric code: 1 or 2.
         */
        void onGetStringWheel(String str, int p);
    }
}
