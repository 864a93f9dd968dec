/*
 * Lets the user reset the payment password using a phone verification code. Tapping the send-code
 * view posts the phone number with sms_type "4" to the SMS endpoint, and a successful reply starts
 * a countdown on that view. Submit checks four fields for text, then PUTs them to the
 * payment-password endpoint and closes the screen on success. Views and both click handlers are
 * wired by ChangePayPwd_ViewBinding from the @BindView and @OnClick annotations, so setListener
 * and initdata are empty.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.CountDownTimerUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

//支付密码
public class ChangePayPwd extends BaseActivity {


    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.ev_phone)
    EditText evPhone;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.ev_pwd)
    EditText evPwd;
    @BindView(R.id.ev_code)
    EditText evCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.iv6)
    ImageView iv6;
    @BindView(R.id.ev_pwds)
    EditText evPwds;
    @BindView(R.id.con_pwd)
    ConstraintLayout conPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_changepaypwd;
    }

    @Override
    protected void initView() {
        setTitleText("支付密码");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initdata() {

    }


    /**
     * Both bound ids route here, and the clicked view's id picks the branch.
     */
    @OnClick({R.id.bt_comite, R.id.tv_send_code})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.bt_comite:
                // hasText is true for filled text here. Checks run in the order phone, code,
                // password, confirmation, and stop at the first empty field with a toast.
                if (!AtyUtils.hasText(AtyUtils.getText(evPhone))) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (!AtyUtils.hasText(AtyUtils.getText(evCode))) {
                    ToastUtils.showShort("验证码错误");
                    return;
                }
                if (!AtyUtils.hasText(AtyUtils.getText(evPwd))) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                if (!AtyUtils.hasText(AtyUtils.getText(evPwds))) {
                    ToastUtils.showShort("请再次输入密码");
                    return;
                }
                // Only emptiness is checked. The two password entries are sent as paypassword and
                // cfm_paypassword without being compared here.
                Map<String, String> map = new HashMap<>();
                map.put("phone", AtyUtils.getText(evPhone));
                map.put("verify_code", AtyUtils.getText(evCode));
                map.put("paypassword", AtyUtils.getText(evPwd));
                map.put("cfm_paypassword", AtyUtils.getText(evPwds));
                PutrequestData("https://api.example/api/account/paypwd/modify", map);
                break;
            case R.id.tv_send_code:
                // Requesting a code needs a phone number; without one, only the toast appears.
                if (AtyUtils.hasText(AtyUtils.getText(evPhone))) {
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("sms_type", "4");
                    map1.put("phone", AtyUtils.getText(evPhone));
                    requestData("https://api.example/api/account/sms/send", map1);
                } else {
                    ToastUtils.showShort("请输入手机号");
                }
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.example/api/account/sms/send":
                // The timer runs 60000 ms in total with 1000 ms ticks. It starts only in this
                // success callback, after the server accepts the SMS request.
                new CountDownTimerUtils(mContext, tvSendCode, 60000, 1000).start();
                break;
            case "https://api.example/api/account/paypwd/modify":
                finish();
                break;
        }
        // The superclass handler runs for every URL after the switch.
        super.httpReturnSucceed(jsonObject, url);
    }
}
