/*
 * Password-recovery screen where the user enters a phone number, an SMS code and the new password
 * twice, ticks an agreement box, and submits. Clicks reach onViewClicked through
 * UserFindPwd_ViewBinding. The send-code and submit branches each send a request, and the success
 * reply comes back in httpReturnSucceed keyed by that same URL string. The ischose flag is toggled
 * by the check icon and gates submission. A successful code request starts a countdown on the
 * send-code text, and a successful reset closes the screen.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.UseerArgument;
import com.raldalin.jaidbusiness.UseerArguments;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;
import com.raldalin.jaidbusiness.utils.CountDownTimerUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UserFindPwd extends BaseActivity {

    @BindView(R.id.tv_title_back)
    ImageView tvTitleBack;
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
    @BindView(R.id.iv6)
    ImageView iv6;
    @BindView(R.id.ev_pwds)
    EditText evPwds;
    @BindView(R.id.con_pwd)
    ConstraintLayout conPwd;
    @BindView(R.id.bt_comite)
    Button btComite;
    @BindView(R.id.iv_ali)
    ImageView ivAli;
    @BindView(R.id.tv_send_code)
    TextView tv_send_code;
    @BindView(R.id.tv_argument)
    TextView tv_argument;
    /**
     * The agreement flag starts false, so the user must tap iv_ali once before submit gets past
     * its last check.
     */
    private boolean ischose;

    @Override
    protected void initView() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    protected void initdata() {
        // Each span below covers 0..6, the whole six-character label including the brackets, so a
        // tap anywhere on either label opens its page.
        SpannableString agreement = new SpannableString("《用户协议》");
        SpannableString politics = new SpannableString("《隐私政策》");
        ClickableSpan protocol = new ClickableSpan() {

            // This override does not call super, which drops ClickableSpan's default link colour
            // and underline. The colour therefore comes only from the ForegroundColorSpan added
            // below.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //设置下划线文字不显示
            }

            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(UseerArgument.class);
            }
        };

        ClickableSpan politicsSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //设置下划线文字不显示
            }

            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(UseerArguments.class);
            }
        };
        agreement.setSpan(protocol, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        politics.setSpan(politicsSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        politics.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The labels are appended, so any text the layout already put in tv_argument stays in
        // front of the two links.
        tv_argument.append(agreement);
        tv_argument.append("和");
        tv_argument.append(politics);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_argument.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userfindpwd;
    }

    @Override
    protected void setListener() {

    }

    @OnClick({R.id.bt_comite, R.id.iv_ali, R.id.tv_send_code})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.bt_comite:
                // Submitting continues only when AtyUtils.hasText returns true for every
                // field. Each failed check shows its own toast and stops.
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
                // The agreement is checked last, so a user with an empty field sees that field's
                // message before the agreement prompt.
                if (!ischose) {
                    ToastUtils.showShort("请阅读注册协议");
                    return;
                }
                // Both password entries are sent as typed, with confirm_pwd next to password, and
                // they are not compared with each other here.
                Map<String, String> map = new HashMap<>();
                map.put("phone", AtyUtils.getText(evPhone));
                map.put("verify_code", AtyUtils.getText(evCode));
                map.put("password", AtyUtils.getText(evPwd));
                map.put("confirm_pwd", AtyUtils.getText(evPwds));
                PutrequestData("https://api.example/api/account/pwd/forget", map);
                break;
            case R.id.tv_send_code:
                // The code request is sent only under the same hasText condition that the
                // submit path uses for the phone.
                if (AtyUtils.hasText(AtyUtils.getText(evPhone))) {
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("sms_type", "3");
                    map1.put("phone", AtyUtils.getText(evPhone));
                    requestData("https://api.example/api/account/sms/send", map1);
                } else {
                    ToastUtils.showShort("请输入手机号");
                }
                break;
            //勾选
            case R.id.iv_ali:
                // Each tap flips the flag and swaps the icon, so the image always matches ischose.
                ischose = !ischose;
                ivAli.setImageResource(ischose ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
                break;
            default:
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject json, String interfaceUrl) {
        // Each case label must equal, character for character, the URL passed to requestData or
        // PutrequestData, or the reply falls through to default.
        switch (interfaceUrl) {
            //获取验证码
            case "https://api.example/api/account/sms/send":
                // The timer runs 60000 ms in 1000 ms steps, which gives 60 one-second ticks on
                // tv_send_code.
                new CountDownTimerUtils(mContext, tv_send_code, 60000L, 1000L).start();
                break;
            //找回密码
            case "https://api.example/api/account/pwd/forget":
                // After finish() is called, the base handler below still runs for this reply.
                finish();
                break;
            default:
                break;
        }
        super.httpReturnSucceed(json, interfaceUrl);

    }
}
