/*
 * Runs the registration screen, which takes a phone number, SMS code, password and optional invite
 * code. It asks the server for an SMS code and submits the registration once the agreement toggle
 * is on. Clicks from five views arrive in onViewClicked, which checks the fields and calls
 * requestData. Server replies come back through httpReturnSucceed, keyed by the request URL, which
 * either starts the resend countdown or closes the screen. An invite code passed in the launching
 * intent prefills the invite field.
 */
package com.raldalin.jaidbusiness.activityuser;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

//注册
public class UserRigiser extends BaseActivity {
    @BindView(R.id.tv_title_back)
    ImageView tvTitleBack;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.con_pwd)
    ConstraintLayout conPwd;
    @BindView(R.id.iv_ali)
    ImageView ivAli;
    @BindView(R.id.ev_phone)
    EditText ev_phone;
    @BindView(R.id.ev_pwd)
    EditText ev_pwd;
    @BindView(R.id.ev_code)
    EditText ev_code;
    @BindView(R.id.ev_upperline)
    EditText ev_upperline;
    @BindView(R.id.tv_argument)
    TextView tv_argument;
    @BindView(R.id.ll_ali)
    LinearLayout ll_ali;
    /**
     * Agreement toggle. It starts false and flips on each iv_ali tap, and submit is refused until
     * it is true, so a new user must tap iv_ali once before registering.
     */
    private boolean ischose;
    /**
     * Invite code from the launching intent's "invitecode" extra, or null when the intent has no
     * such extra.
     */
    private String invitecode;

    @Override
    protected void initView() {
        invitecode = getIntent().getStringExtra("invitecode");
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(mContext,R.color.white));

    }

    @Override
    protected void initdata() {
        // Each label is six characters long, bracket marks included, so the 0 to 6 ranges below
        // cover the whole label.
        SpannableString builder = new SpannableString("《用户协议》");
        SpannableString builder2 = new SpannableString("《隐私政策》");

        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling the parent removes the default link underline from
                // the label.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UseerArgument.class);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UseerArguments.class);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color comes only from these spans, because both updateDrawState overrides skip the
        // parent code that would apply the link color.
        builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The three appends add the first label, the joining character and then the second label
        // after any text tv_argument already holds.
        tv_argument.append(builder);
        tv_argument.append("和");
        tv_argument.append(builder2);
        // Without LinkMovementMethod the ClickableSpans receive no taps, and the two agreement
        // screens cannot be opened.
        tv_argument.setMovementMethod(LinkMovementMethod.getInstance());
        // The invite field is filled only when AtyUtils.hasText returns true for the extra.
        // The phone check in the send-code branch uses the same test.
        if (AtyUtils.hasText(invitecode)) {
            ev_upperline.setText(invitecode);
        }
    }

    @Override
    protected void setListener() {

    }

    @OnClick({R.id.tv_go_login, R.id.ll_ali, R.id.tv_send_code, R.id.iv_ali, R.id.tv_comit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_login:
                finish();
                break;
            case R.id.ll_ali:

                break;
            case R.id.tv_send_code://发送验证码
                // The SMS request goes out when AtyUtils.hasText returns true for the phone
                // text. Otherwise the phone prompt is shown. sms_type "1" is sent with every
                // request from this screen.
                if (AtyUtils.hasText(AtyUtils.getText(ev_phone))) {
                    Map<String, String> map = new HashMap<>();
                    map.put("sms_type", "1");
                    map.put("phone", AtyUtils.getText(ev_phone));
                    requestData("https://api.shopapp.example/api/account/sms/send", map);
                } else {
                    ToastUtils.showShort("请输入手机号");
                }
                break;
            case R.id.iv_ali:
                ischose = !ischose;
                ivAli.setImageResource(ischose ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
                break;
            case R.id.tv_comit://提交注册
                // Submit checks run in the order code, password, agreement. The first failing
                // check shows its message and returns, so one tap shows at most one message.
                if (!AtyUtils.hasText(AtyUtils.getText(ev_code))) {
                    ToastUtils.showShort("验证码错误");
                    return;
                }

                if (!AtyUtils.hasText(AtyUtils.getText(ev_pwd))) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                if (!ischose) {
                    ToastUtils.showShort("请阅读注册协议");
                    return;
                }
                Map<String, String> map2 = new HashMap<>();
                map2.put("phone", AtyUtils.getText(ev_phone));
                map2.put("verify_code", AtyUtils.getText(ev_code));
                map2.put("password", AtyUtils.getText(ev_pwd));
                // The invite field is sent whatever it holds, empty text included.
                map2.put("upperline_invite_code", AtyUtils.getText(ev_upperline));
                requestData("https://api.shopapp.example/api/account/register", map2);
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject resjson, String url) {
        // Replies are matched by exact URL string, so these cases must stay equal to the URLs
        // passed to requestData above.
        switch (url) {
            case "https://api.shopapp.example/api/account/sms/send"://发送验证码
                // The countdown starts only after a successful send reply. It is given tvSendCode
                // along with 60000 and 1000, which as milliseconds make sixty one-second steps.
                new CountDownTimerUtils(mContext, tvSendCode, 60000, 1000).start();
                break;
            case "https://api.shopapp.example/api/account/register"://注册成功
                // finish() is called before super.httpReturnSucceed, so the base handling still
                // runs on an activity that is finishing.
                finish();
                break;
        }
        super.httpReturnSucceed(resjson, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userrigiser;
    }
}
