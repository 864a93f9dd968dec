/*
 * Shows the membership purchase screen: each time it resumes, it fetches the membership plans and
 * the user's profile, then fills in the prices, the current status, the name and the avatar. The
 * user picks a plan and a payment way, and the open button asks the server to create an order. The
 * reply to that order is routed by the payment way recorded when the request was sent. It goes to
 * the Alipay or WeChat helper, or for balance payment it asks for a pay password and posts it with
 * the saved order number. Every success path (Alipay, WeChat or the balance endpoint) reloads
 * plans and profile. All replies arrive in httpReturnSucceed and are dispatched by exact URL
 * string, so each URL there must match the one given to requestData.
 */
package com.raldalin.jaidbusiness.activitythree;

import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.IsVip;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.pop.ShowpayWayPwd;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements both payment result interfaces so the helpers created in setListener can report back
 * to this screen.
 */
public class UserVip extends BaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {


    private LinearLayout ll_ali, ll_wx, ll_yue; //底部支付方式 1 支付宝 2 微信 3余额
    private TextView tv_pain, tv_years, tv_mothes, tv_vip_custom, tvtv_jianka;//更新会员 信息
    private ConstraintLayout cons;
    private LinearLayout ll_mothes, ll_ysras, ll_jianka;//头部选择按钮


    /**
     * -1 means no payment way is chosen yet; the open button does nothing until setpostion stores
     * 1, 2 or 3.
     */
    private int payment_way = -1; // 支付方式
    /**
     * The payment_way sent by open(); the open response starts that payment.
     */
    private int sent_payment_way;
    /**
     * Starts at 1, so tapping open without touching a plan tab sends vipcard_type=1.
     */
    private int vipcard_type = 1; // 会员费 类型 1 月会员 2 片刻 3 次卡

    private ImageView iv_ali, iv_wx, iv_yue; //底部 支付方式 选中状态
    private ImageView tv_title_back; //退出按钮
    private Button bt_comite; //去开通会员按钮
    private RelativeLayout top;
    private UserBean userBean;
    private IsVip isVip;
    private TextView tvtv_years;
    private TextView tv_name, tv_jiankamoney;
    private ImageView iv_logo;
    private AliPayV2 mAliPayV2;
    /**
     * order_number comes from the open reply and is kept because the balance payment, sent later
     * from the password dialog, must quote it.
     */
    private String orderInfo, order_number;
    private WXPay wXPayUtils;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_uservip;
    }

    @Override
    protected void initView() {

    }


    //初始化View
    @Override
    protected void initdata() {

        ll_ali = findViewById(R.id.ll_ali);
        ll_wx = findViewById(R.id.ll_wx);
        tv_pain = findViewById(R.id.tv_pain);
        ll_yue = findViewById(R.id.ll_yue);//底部支付方式 1 支付宝 2 微信 3余额
        //-----------------------------------------------------------//
        cons = findViewById(R.id.cons);
        iv_logo = findViewById(R.id.iv_logo);
        tv_name = findViewById(R.id.tv_name);
        tv_jiankamoney = findViewById(R.id.tv_jiankamoney);
        tvtv_jianka = findViewById(R.id.tvtv_jianka);
        iv_yue = findViewById(R.id.iv_yue);
        iv_wx = findViewById(R.id.iv_wx);//底部支付方式 选中状态
        iv_ali = findViewById(R.id.iv_ali);//底部支付方式 选中状态
        top = findViewById(R.id.top);
        //更新会员 信息

        tv_vip_custom = findViewById(R.id.tv_vip_custom);
        tv_years = findViewById(R.id.tv_years);
        tv_mothes = findViewById(R.id.tv_mothes);
        ll_mothes = findViewById(R.id.ll_mothes);
        ll_ysras = findViewById(R.id.ll_ysras);
        tvtv_years = findViewById(R.id.tvtv_years);
        tv_title_back = findViewById(R.id.tv_title_back);
        bt_comite = findViewById(R.id.bt_comite);
        ll_jianka = findViewById(R.id.ll_jianka);
        //-----------------------------------------------------------//
        ll_yue.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        ll_mothes.setOnClickListener(this);
        ll_ysras.setOnClickListener(this);
        ll_jianka.setOnClickListener(this);
        tv_title_back.setOnClickListener(this);//退出按钮
        findViewById(R.id.bt_comite).setOnClickListener(this);
        // setFlags replaces the paint's flags with hinting plus strike-through, so these two
        // prices are drawn crossed out.
        tv_pain.getPaint().setFlags(Paint.HINTING_ON | Paint.STRIKE_THRU_TEXT_FLAG);
        tvtv_years.getPaint().setFlags(Paint.HINTING_ON | Paint.STRIKE_THRU_TEXT_FLAG);
        BarUtils.setStatusBarColor(top, ContextCompat.getColor(mContext, R.color.resetColor));


    }


    //设置View监听
    @Override
    protected void setListener() {
        // Both helpers must exist before any open reply arrives, because that reply calls payV2 or
        // genPayReq on them directly.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);

    }

    //-------------------------------------------------- 获取用户信息 接口----------------------------------------------------------------------------//

    public void Getinfo() {
        String url = "https://api.laundry.example/api/user/get_info";
        requestData(url, null);
    }

    //刷新会员信息
    @Override
    protected void onResume() {
        // Running the two requests here reloads the membership state on first start and again on
        // every return to this screen, for example after an external payment screen closes.
        super.onResume();
        get_config();
        Getinfo();
    }


    //点击事件。
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_comite:  //点击开通
                // With no payment way picked, the tap is ignored rather than sending
                // payment_way=-1 to the server.
                if (payment_way == -1) {
                    return;
                }
                open();
                break;
            case R.id.tv_title_back://退出按钮
                finish();
                break;
            case R.id.ll_yue:// 余额支付
                setpostion(3);
                break;
            case R.id.ll_ali://阿里支付
                setpostion(1);
                break;
            case R.id.ll_wx://微信支付
                setpostion(2);
                break;
            case R.id.ll_mothes://月会员
                ll_mothes.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yueka));
                ll_ysras.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yuekas));
                ll_jianka.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yuekas));
                // Each plan tab gives itself the highlighted background and the other two the
                // plain one, then records its plan number in vipcard_type.
                vipcard_type = 1;
                break;
            case R.id.ll_jianka://次卡
                vipcard_type = 3;
                ll_mothes.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yuekas));
                ll_ysras.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yuekas));
                ll_jianka.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yueka));
                break;
            case R.id.ll_ysras:
                vipcard_type = 2;
                ll_mothes.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yuekas));
                ll_ysras.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yueka));
                ll_jianka.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.bg_huiyuan_yuekas));
                break;

        }


    }

    //更换支付方式。
    public void setpostion(int payment_way) {
        // Stores the choice and switches on at most one of the three check icons. A value outside
        // 1 to 3 is still stored but leaves all three icons unselected.
        this.payment_way = payment_way;
        iv_ali.setImageResource(payment_way == 1 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        iv_wx.setImageResource(payment_way == 2 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        iv_yue.setImageResource(payment_way == 3 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
    }

    //初始化支付方案 接口
    public void get_config() {
        String url = "https://api.laundry.example/api/user/vip/get_config";
        requestData(url, null);
    }

    //开通会员。
    public void open() {
        String url = "https://api.laundry.example/api/user/vip/open";
        Map<String, String> map = new HashMap<>();
        // The request map only holds strings, so both numbers are sent as decimal text, for
        // example vipcard_type "3" and payment_way "2".
        map.put("vipcard_type", vipcard_type + "");
        map.put("payment_way", payment_way + "");
        sent_payment_way = payment_way;
        requestData(url, map);
    }

    //-----------------------------------------------------------------返回数据--------------------------------------------//

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.laundry.example/api/user/vip/get_config": //初始化获取支付方案
                // The whole reply is parsed into IsVip, and is_vip decides the button art and
                // whether the status line shows the expiry time or the invitation to join.
                isVip = JSON.parseObject(jsonObject.toString(), IsVip.class);
                if (isVip.isIs_vip()) {
                    bt_comite.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.btn_membe));
                    tv_vip_custom.setText("您当前会员到期时间为   " + isVip.getVip_expiretime());
                } else {
                    tv_vip_custom.setText("您当前还未开通会员，开通福利多多");
                    bt_comite.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.btn_member_center_open));
                }
                // Plans are read by position: index 0 is the monthly plan, index 1 the ll_ysras
                // plan and index 2 the count card. The reply must carry at least three entries, or
                // get() throws IndexOutOfBoundsException.
                tv_mothes.setText(Constant.MONEY + isVip.getVip_config().get(0).getPrice());//月会员
                tv_years.setText(Constant.MONEY + isVip.getVip_config().get(1).getPrice());//片刻会员
                tv_jiankamoney.setText(Constant.MONEY + isVip.getVip_config().get(2).getPrice());//次卡
                // The count card's number field becomes the item count, for example number 10
                // shows 可洗衣10件.
                tvtv_jianka.setText("可洗衣" + isVip.getVip_config().get(2).getNumber() + "件");
                break;
            case "https://api.laundry.example/api/user/vip/open": //开通会员
                // Saved before branching, so YuePay can send it once the password dialog is
                // confirmed.
                order_number = jsonObject.getString("order_number");
                // The branch uses the payment_way that was sent, even if another one has been
                // chosen since.
                switch (sent_payment_way) {
                    case 1:
                        orderInfo = jsonObject.getString("order_info");
                        // Alipay takes the order_info string unchanged; its result comes back
                        // through aliAuthV2Success or aliAuthV2Failed.
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case 2:
                        orderInfo = jsonObject.getString("order_info");
                        // For WeChat, order_info is itself a JSON string and is parsed into
                        // WXPayData before the pay request is built.
                        wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                        break;
                    case 3://余额弹出支付密码
                      // A new dialog is made for each open reply. The listener captures this
                      // instance so it can close the same dialog after handing over the password.
                      ShowpayWayPwd showpayWayPwd = new ShowpayWayPwd(mContext);
                        showpayWayPwd.setHintDialogListener(new HintDialogListener() {
                            @Override
                            public void clickConfirmButtons(int type, int position, String pwd) {
                                // The password goes out with the order_number saved from this same
                                // reply, and only then is the dialog dismissed.
                                YuePay(pwd);
                                showpayWayPwd.dismissDialog();
                            }
                        });
                        showpayWayPwd.showDialog();
                        break;
                }
                break;

            case "https://api.laundry.example/api/user/get_info":
                userBean = JSON.parseObject(jsonObject.toString(), UserBean.class);
                UpUi();
                break;

            case "https://api.laundry.example/api/payment/balance":
                ToastUtils.showShort("支付成功");
                // After a balance payment succeeds, plans and profile are reloaded so the expiry
                // time and the button art change.
                get_config();
                Getinfo();
                break;
        }
        // The base handler runs after the switch for every URL, including any URL not matched
        // here.
        super.httpReturnSucceed(jsonObject, url);
    }

    //处理用户信息
    public void UpUi() {
        // The avatar is loaded only when the URL has text; otherwise iv_logo keeps the image it
        // already has.
        tv_name.setText(userBean.getNick_name());
        if (AtyUtils.hasText(userBean.getAvatar_url())) {
            AtyUtils.loadImageByUrl(mContext, userBean.getAvatar_url(), iv_logo);
        }
    }



    //余额支付
    public void YuePay(String pwd) {
        String url = "https://api.laundry.example/api/payment/balance";
        Map<String, String> map = new HashMap<>();
        map.put("paypassword", pwd);
        // The password dialog is only shown from an open reply, which sets order_number first, so
        // this value always belongs to the most recent order.
        map.put("order_number", order_number);
        requestData(url, map);
    }


    //支付宝支付结果。
    @Override
    public void aliAuthV2Success(String source) {
        // A successful Alipay payment reloads membership state the same way a balance payment
        // does.
        get_config();
        Getinfo();
    }

    /**
     * Failure leaves the screen unchanged; tapping open again posts a new order request.
     */
    @Override
    public void aliAuthV2Failed() {

    }


    //微信支付结果。
    @Override
    public void payWxSuccess() {
        get_config();
        Getinfo();
    }

    /**
     * Cancel and failure from WeChat change nothing on screen.
     */
    @Override
    public void payWxCancel() {

    }

    @Override
    public void payWxFailed() {

    }
}
