/*
 * Lets the user replace the account phone number by verifying both the old and the new number with
 * SMS codes. Each send button checks its phone field, requests a code and sets a flag (isolde or
 * isnew). httpReturnSucceed, keyed by request URL, uses that flag to start the countdown on the
 * matching button. The submit button sends old phone, old code, new phone and new code in one
 * request, and a successful reply closes the screen. Views and click wiring come from
 * ChangePhone_ViewBinding, which routes all three buttons to onViewClicked.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ChangePhone extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_title_serch)
    ImageView tvTitleSerch;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_mywal)
    RelativeLayout rlMywal;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.ev_phone)
    EditText evPhone;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.ev_code)
    EditText evCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.con_pwd)
    ConstraintLayout conPwd;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.ev_newphone)
    EditText evNewphone;
    @BindView(R.id.iv6)
    ImageView iv6;
    @BindView(R.id.ev_newcode)
    EditText evNewcode;
    @BindView(R.id.tv_send_newcode)
    TextView tvSendNewcode;
    private ImageView tv_title_back;

    @Override
    protected void initView() {
        // Only the title is set here; every @BindView field is filled by ChangePhone_ViewBinding
        // before use.
        setTitleText("修改手机号");
    }

    @Override
    protected void initdata() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_changephone;
    }

    /**
     * Called through the binding's debounced listeners, so very fast repeat taps are dropped
     * before reaching this switch.
     */
    @OnClick({R.id.bt_comite, R.id.tv_send_code, R.id.tv_send_newcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_comite:
                // The submit goes out only when hasText returns true for both code fields.
                // Either field failing shows the same toast.
                if (!AtyUtils.hasText(AtyUtils.getText(evCode))) {
                    ToastUtils.showShort("验证码错误");
                    return;
                }
                if (!AtyUtils.hasText(AtyUtils.getText(evNewcode))) {
                    ToastUtils.showShort("验证码错误");
                    return;
                }
                // The keys are the server's field names for the old pair and the new pair; the
                // phone fields themselves are not checked before submit.
                Map<String, String> map = new HashMap<>();
                map.put("old_phone", AtyUtils.getText(evPhone));
                map.put("old_verify_code", AtyUtils.getText(evCode));
                map.put("phone", AtyUtils.getText(evNewphone));
                map.put("verify_code", AtyUtils.getText(evNewcode));
                PutrequestData("https://api.shop.example/api/account/phone/modify", map);
                break;
            case R.id.tv_send_code:
                if (!AtyUtils.hasText(AtyUtils.getText(evPhone))) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                // Both send buttons post the same sms_type value and differ only in which phone
                // field supplies the number.
                Map<String, String> map1 = new HashMap<>();
                map1.put("sms_type", "5");
                map1.put("phone", AtyUtils.getText(evPhone));
                requestData("https://api.shop.example/api/account/sms/send", map1);
                // Set as soon as the request is queued, not when it succeeds; cleared when its
                // countdown starts.
                isolde = true;
                break;
            case R.id.tv_send_newcode:
                if (!AtyUtils.hasText(AtyUtils.getText(evNewphone))) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                Map<String, String> map2 = new HashMap<>();
                map2.put("sms_type", "5");
                map2.put("phone", AtyUtils.getText(evNewphone));
                requestData("https://api.shop.example/api/account/sms/send", map2);
                // Same role as isolde, for the new-number button and tvSendNewcode.
                isnew = true;
                break;
        }
    }

    /**
     * The flags carry which send button caused a request across to the asynchronous reply, because
     * both buttons use one URL. If both are set when a reply arrives, that single reply starts
     * both countdowns and clears both flags.
     */
    public boolean isolde, isnew;

    @Override
    protected void httpReturnSucceed(JSONObject response, String url) {
        // url is the URL string passed to requestData or PutrequestData, so these labels must
        // match those strings exactly.
        switch (url) {
            case "https://api.shop.example/api/account/sms/send":
                if (isolde) {
                    // 60000 ms total with 1000 ms ticks gives a 60-step countdown on the button.
                    new CountDownTimerUtils(mContext, tvSendCode, 60000, 1000).start();
                    isolde = false;
                }
                if (isnew) {
                    new CountDownTimerUtils(mContext, tvSendNewcode, 60000, 1000).start();
                    isnew = false;
                }
                break;
            case "https://api.shop.example/api/account/phone/modify":
                // A successful modify reply closes the screen; no toast is shown here.
                finish();
                break;
            default:
                break;
        }
        // The base handler still runs for every URL, after the screen-specific handling.
        super.httpReturnSucceed(response, url);
    }
}
