/*
 * Settings screen. It shows the app version and cache size, builds a tappable agreement line from
 * two styled spans, and routes taps on its menu rows to cache clearing, logout or other screens.
 * Views are injected into the @BindView fields, and every id in the @OnClick list is delivered to
 * onViewClicked, which switches on the view id.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.UseerArgument;
import com.raldalin.jaidbusiness.UseerArguments;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.DialogUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.view.CustomMenu;

public class Setting extends BaseActivity {
    @BindView(R.id.tv_title_back)
    ImageView tvTitleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_title_serch)
    ImageView tvTitleSerch;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_argument)
    TextView tv_argument;
    @BindView(R.id.rl_mywal)
    RelativeLayout rlMywal;
    @BindView(R.id.ctm_yewu)
    CustomMenu ctmYewu;
    @BindView(R.id.cus_adress)
    CustomMenu cusAdress;
    @BindView(R.id.cust_vison)
    CustomMenu cust_vison;
    @BindView(R.id.cus_phone)
    CustomMenu cus_phone;
    @BindView(R.id.cus_cash)
    CustomMenu cus_cash;

    @Override
    protected void initView() {
        setTitleText("设置");
    }

    @Override
    protected void initdata() {
        cust_vison.setS_secondaryTxt(AtyUtils.getVersionName(mContext));
        try {
            // On any exception the cache row keeps whatever secondary text it already had, and the
            // screen still loads.
            cus_cash.setS_secondaryTxt(AtyUtils.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableString agreement = new SpannableString("《用户协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops both the default underline and the
                // default link color. That is why each span gets an explicit ForegroundColorSpan
                // below.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UseerArgument.class);
            }
        };
        // The span runs from 0 to the string length, so the whole bracketed title is tappable.
        agreement.setSpan(clickableSpan, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString privacy = new SpannableString("《隐私政策》");
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

                ActivityUtils.startActivity(UseerArguments.class);
            }
        };
        privacy.setSpan(clickableSpan2, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new ForegroundColorSpan(Color.parseColor("#62ADF8")), 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds after any text the layout already gives tv_argument, producing agreement,
        // then the joining character, then privacy.
        tv_argument.append(agreement);
        tv_argument.append("和");
        tv_argument.append(privacy);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // neither link would respond.
        tv_argument.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting;
    }

    /**
     * Ids listed here but lacking a case below reach the switch and have no effect.
     */
    @OnClick({R.id.cus_cash, R.id.cus_pay, R.id.tv_login_out, R.id.ctm_yewu, R.id.cus_phone, R.id.cus_adress, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cus_cash:
                AtyUtils.clearAllCache(mContext);
                // The label is set to 0kB directly rather than recomputed with getTotalCacheSize.
                cus_cash.setS_secondaryTxt("0kB");
                break;
            case R.id.cus_pay:
                ActivityUtils.startActivity(ChangePayPwd.class);
                break;
            case R.id.tv_login_out:
                DialogUtils.dialogNormal(mContext, "", "是否退出当前账号？", new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        // This clears every value held by the SPUtils store, then finishes only
                        // this activity.
                        SPUtils.getInstance().clear();
                        finish();
                    }

                    @Override
                    public void no() {

                    }
                });

                break;
            case R.id.ctm_yewu:
                ActivityUtils.startActivity(ChangePed.class);
                break;
            case R.id.cus_adress:
                ActivityUtils.startActivity(UserAdress.class);
                break;
            case R.id.cus_phone:
                ActivityUtils.startActivity(ChangePhone.class);
                break;
        }
    }

    @Override
    protected void setListener() {

    }

}
