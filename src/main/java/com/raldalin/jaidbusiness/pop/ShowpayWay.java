/*
 * Bottom dialog for choosing one of three payment rows. A row tap marks that row's icon selected,
 * clears the other two and reports the row's code to the HintDialogListener. The close icon only
 * dismisses the dialog, and choosing a row leaves it open.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseDialog;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;

public class ShowpayWay extends BaseDialog implements View.OnClickListener {

    private ImageView iv_ali, iv_wx, iv_yue, iv_dismis;
    private HintDialogListener listener;
    private LinearLayout ll_ali, ll_wx, ll_yue;

    public void setHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public ShowpayWay(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialoe_showpayway, null);
        ll_ali = view.findViewById(R.id.ll_ali);
        ll_wx = view.findViewById(R.id.ll_wx);
        ll_yue = view.findViewById(R.id.ll_yue);
        iv_yue = view.findViewById(R.id.iv_yue);
        iv_wx = view.findViewById(R.id.iv_wx);
        iv_ali = view.findViewById(R.id.iv_ali);
        iv_dismis = view.findViewById(R.id.iv_dismis);

        ll_yue.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_Dialog);
    }

    @Override
    public void onClick(View v) {
        // Row codes: ll_ali is 1, ll_wx is 2 and ll_yue is 3. These are the values listeners
        // receive.
        switch (v.getId()) {
            case R.id.ll_yue:
                setpostion(3);
                break;
            case R.id.ll_wx:
                setpostion(2);
                break;
            case R.id.ll_ali:
                setpostion(1);
                break;
        }
    }

    /**
     * Public so callers can preset a choice, but it also fires the listener. For example,
     * setpostion(2) marks iv_wx selected and sends clickConfirmButtons(2, 0, ""). A value outside
     * 1–3 clears all three icons and is still sent. The views are assigned in initDialog, so this
     * must run after it.
     */
    public void setpostion(int p) {
        iv_ali.setImageResource(p == 1 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        iv_wx.setImageResource(p == 2 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        iv_yue.setImageResource(p == 3 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        if (listener != null) {
            // Only the first argument carries data here; the other two are constants.
            listener.clickConfirmButtons(p,0,"");
        }
    }
}
