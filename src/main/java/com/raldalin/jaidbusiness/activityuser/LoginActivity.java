/*
 * Login screen with two modes, password and SMS code. Two tabs swap which input panel is visible
 * and set loginByCode. Submitting requires the agreement toggle (ischose, flipped by iv_ali), then
 * sends either the password or the code login through requestData. On a login response,
 * httpReturnSucceed saves the session token and an is_login flag in SPUtils and closes the screen.
 * On the SMS-send response, it starts a countdown on the send-code view instead.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.UseerArgument;
import com.raldalin.jaidbusiness.UseerArguments;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;
import com.raldalin.jaidbusiness.utils.CountDownTimerUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private TextView tv_login_pwd, tv_login_code, tv_rigister, tv_findpwd, tv_send_code, tv_argument;
    private EditText ev_phone, ev_pwd, ev_phone_code, ev_code;
    private Button bt_comite;
    private ConstraintLayout con_pwd, con_code;
    private ImageView iv1, iv2, iv_ali;
    /**
     * This starts false, so submit takes the password path until the code tab is tapped.
     */
    private boolean loginByCode = false;
    /**
     * This starts false, so submit is refused until iv_ali has been tapped an odd number of times.
     */
    private boolean ischose;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_loginactivity;
    }

    @Override
    protected void initdata() {
    }

    @Override
    protected void initView() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(mContext, R.color.white));
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_pwd = (TextView) findViewById(R.id.tv_login_pwd);

        con_pwd = (ConstraintLayout) findViewById(R.id.con_pwd);
        con_code = (ConstraintLayout) findViewById(R.id.con_code);

        tv_rigister = (TextView) findViewById(R.id.tv_rigister);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
        ev_phone = (EditText) findViewById(R.id.ev_phone);
        ev_pwd = (EditText) findViewById(R.id.ev_pwd);
        bt_comite = (Button) findViewById(R.id.bt_comite);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);

        ev_phone_code = (EditText) findViewById(R.id.ev_phone_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        ev_code = (EditText) findViewById(R.id.ev_code);

        tv_argument = (TextView) findViewById(R.id.tv_argument);


    }

    @Override
    protected void setListener() {
        tv_login_code.setOnClickListener(this);
        tv_login_pwd.setOnClickListener(this);
        tv_rigister.setOnClickListener(this);
        tv_findpwd.setOnClickListener(this);
        bt_comite.setOnClickListener(this);
        iv_ali.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        // Each bracketed title is exactly six characters, for example 《 用 户 协 议 》. That is why
        // every span below runs from 0 to 6 and covers the whole string.
        SpannableString spannableString = new SpannableString("《用户协议》");
        SpannableString spannableString1 = new SpannableString("《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is removed, so only the ForegroundColorSpan color marks the text
                // as a link.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UseerArgument.class);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UseerArguments.class);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at the span edges, such as the "和" appended next
        // to it, out of the clickable range.
        spannableString1.setSpan(clickableSpan1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The append order builds "《用户协议》和《隐私政策》". Each title opens its own agreement screen.
        tv_argument.append(spannableString);
        tv_argument.append("和");
        tv_argument.append(spannableString1);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would do nothing.
        tv_argument.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The code is sent to the number typed in ev_phone_code, with sms_type "2". A request
            // goes out only when AtyUtils.hasText returns true for that field.
            case R.id.tv_send_code://发送验证码
                if (AtyUtils.hasText(AtyUtils.getText(ev_phone_code))) {
                    Map<String, String> map = new HashMap<>();
                    map.put("sms_type", "2");
                    map.put("phone", AtyUtils.getText(ev_phone_code));
                    requestData("https://api.partner.example/api/account/sms/send", map);
                } else {
                    ToastUtils.showShort("请输入手机号");
                }
                break;
            case R.id.bt_comite:
                // The return leaves before any request in either mode. The agreement is therefore
                // checked before the phone or code fields.
                if (!ischose) {
                    ToastUtils.showShort("请阅读注册协议");
                    return;
                }
                if (loginByCode) {
                    if (AtyUtils.hasText(AtyUtils.getText(ev_code))) {
                        Map<String, String> map = new HashMap<>();
                        // Code login takes the phone from ev_phone_code, the same field the code
                        // was sent to. Only the code field is checked for text here.
                        map.put("phone", AtyUtils.getText(ev_phone_code));
                        map.put("verify_code", AtyUtils.getText(ev_code));
                        requestData("https://api.partner.example/api/account/login/sms", map);
                    } else {
                        ToastUtils.showShort("验证码错误");

                    }
                } else {
                    if (AtyUtils.hasText(AtyUtils.getText(ev_phone))) {
                        Map<String, String> map = new HashMap<>();
                        // Only the phone field is checked. The password is sent as typed, even
                        // when it is empty.
                        map.put("password", AtyUtils.getText(ev_pwd));
                        map.put("phone", AtyUtils.getText(ev_phone));
                        requestData("https://api.partner.example/api/account/login/pwd", map);
                    } else {
                        ToastUtils.showShort("请输入手机号");
                    }
                }

                break;
            case R.id.tv_rigister://注册
                ActivityUtils.startActivity(new Intent(mContext, UserRigiser.class));
                break;
            case R.id.tv_findpwd://找回密码
                ActivityUtils.startActivity(new Intent(mContext, UserFindPwd.class));
                break;
            case R.id.tv_login_code://快捷登录
                // Switching to code mode shows the code panel and the iv2 marker. It also enlarges
                // the code tab to 16 in black and shrinks the password tab to 14 in grey.
                con_code.setVisibility(View.VISIBLE);
                con_pwd.setVisibility(View.GONE);

                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.VISIBLE);

                tv_login_code.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv_login_code.setTextSize(16);
                tv_login_pwd.setTextColor(Color.parseColor("#ff999999"));
                tv_login_pwd.setTextSize(14);
                loginByCode = true;
                break;
            case R.id.tv_login_pwd://密码登录
                // This mirrors the code-tab case, so the password panel, iv1 and the password tab
                // become the active ones.
                con_pwd.setVisibility(View.VISIBLE);
                iv1.setVisibility(View.VISIBLE);
                con_code.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                tv_login_pwd.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tv_login_pwd.setTextSize(16);
                tv_login_code.setTextColor(Color.parseColor("#ff999999"));
                tv_login_code.setTextSize(14);
                loginByCode = false;
                break;
            case R.id.iv_ali:
                ischose = !ischose;
                // The icon is updated to match the new value, so the selected image means that
                // submit is allowed.
                iv_ali.setImageResource(ischose ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
                break;
        }
    }


    @Override
    protected void httpReturnSucceed(JSONObject object, String url) {
        // Each case string must match the URL passed to requestData exactly.
        switch (url) {
            case "https://api.partner.example/api/account/login/pwd":
            case "https://api.partner.example/api/account/login/sms":
                // The whole response object is read as a UserBean. Its session token is stored
                // under "key_token" before finish() closes the screen.
                UserBean userBean = JSON.parseObject(object.toJSONString(), UserBean.class);
                SPUtils.getInstance().put("key_token", userBean.getSession_token());
                SPUtils.getInstance().put("is_login", true);
                finish();
                break;
            case "https://api.partner.example/api/account/sms/send":
                // The countdown runs 60 * 1000 = 60000 ms in 1000 ms ticks, which is 60 one-second
                // steps on tv_send_code. It starts only after the send request succeeds.
                new CountDownTimerUtils(mContext, tv_send_code, 60 * 1000, 1000).start();
                break;
        }
        // The base handler runs after each case has been dealt with here.
        super.httpReturnSucceed(object, url);
    }
}
