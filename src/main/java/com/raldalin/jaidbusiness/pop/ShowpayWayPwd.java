/*
 * Bottom dialog wrapping a PasswordView. When the view reports that input is finished, the entered
 * password goes to the HintDialogListener as the third argument of clickConfirmButtons, with zeros
 * for the first two. The cancel icon closes the dialog, and the forget text opens ChangePayPwd and
 * then closes it. Finishing input does not close the dialog; that is left to the listener.
 */
package com.raldalin.jaidbusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.base.BaseDialog;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.view.PasswordView;

//显示用余额支付对话框
public class ShowpayWayPwd extends BaseDialog implements View.OnClickListener {
    private HintDialogListener listener;
    private ImageView imgCancel;
    private TextView tvForget;

    public void setHintDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }

    public ShowpayWayPwd(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_yuepay, null);
        // The callback below captures this local, so getStrPassword reads the text at the moment
        // input finishes.
        PasswordView pwdView = view.findViewById(R.id.pwd_view);
        pwdView.getCancelImageView().setOnClickListener(this);
        pwdView.getForgetTextView().setOnClickListener(this);
        pwdView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                if (listener != null) {
                    listener.clickConfirmButtons(0, 0, pwdView.getStrPassword());
                }
            }
        });
        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_Dialog);
    }

    @Override
    public void onClick(View v) {
        // These ids must match the views returned by getCancelImageView and getForgetTextView,
        // since only those views got this listener.
        switch (v.getId()) {
            case R.id.img_cancel:
                dismissDialog();
                break;
            case R.id.tv_forgetPwd:
                // The password-change screen is started before this dialog closes.
                ActivityUtils.startActivity(ChangePayPwd.class);
                dismissDialog();
                break;
        }
    }
}
