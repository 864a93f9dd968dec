/*
 * Lets the user open a group purchase in three steps: pick a card type from a wheel dialog, pick a
 * head count from the options the server returns for that type, then pick a payment way. The
 * payment way creates the order on the server and then pays it through AliPayV2, WXPay, or the
 * account balance with a pay password. The steps share state in fields (vipcard_type, people,
 * pay_way, order_number), and every server reply comes back to httpReturnSucceed, which branches
 * on the request URL. Two title tabs switch between this form and a USerTuangou fragment shown in
 * framlayout. Each successful payment path shows a toast and posts TUANGOU_flush on RxBus2.
 */
package com.raldalin.jaidbusiness.activityone;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.TuanGouArgument;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.IsVip;
import com.raldalin.jaidbusiness.bean.PriceBean;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.pop.ShowPepole;
import com.raldalin.jaidbusiness.pop.ShowpayWay;
import com.raldalin.jaidbusiness.pop.ShowpayWayPwd;
import com.raldalin.jaidbusiness.pop.StringM_YDialog;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.Interface.OnItemClickListener;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in initView as the result listener of both payment helpers, so their success
 * callbacks end the flow the same way a balance payment does.
 */
public class AddTuangou extends BaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {

    private ImageView tv_title_back;
    private TextView title_text, title_text1;
    private ImageView iv_comite;
    private ConstraintLayout conlayot_add;
    private FrameLayout framlayout;
    private TextView tv_name;
    private ImageView iv_downe;
    private TextView tv_pepele;
    private ImageView iv_down1;
    private TextView tv_money;
    /**
     * Head-count and price options for the selected card type. It starts empty and is replaced as
     * a whole by each get_people reply; the people picker opens only while it holds at least one
     * entry.
     */
    private List<PriceBean> priceBeans;

    private StringM_YDialog stringM_yDialog;
    private USerTuangou uSerTuangou;
    private ShowPepole showPepole;
    /**
     * Head count chosen in the people picker. It is null until chosen and reset to null whenever a
     * new card type's options arrive, which keeps the submit button inactive.
     */
    private String people;
    private ShowpayWay showpayWay;
    /**
     * Wheel position of the chosen card type, sent to the server as is; -1 means nothing is picked
     * yet and blocks submitting.
     */
    private int vipcard_type = -1;
    private IsVip isVip;
    private TextView tv4;
    /**
     * Refreshed from get_info on every onResume. After the user sets a password in ChangePayPwd
     * and comes back, the next balance attempt can go ahead.
     */
    private boolean has_paypassword;
    private AliPayV2 mAliPayV2;
    private WXPay wXPayUtils;
    /**
     * Payment type from the pay-way dialog, kept as a string: "1" for AliPayV2, "2" for WXPay, "3"
     * for balance. The create reply is routed on it, so it is set before comitinfo sends the
     * request.
     */
    private String pay_way;
    /**
     * Taken from the create reply and sent back with the pay password in YuePay.
     */
    private String order_number;
    private String orderInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_addtuangou;
    }

    @Override
    protected void initView() {
        tv_title_back = findViewById(R.id.tv_title_back);
        title_text = findViewById(R.id.title_text);
        title_text1 = findViewById(R.id.title_text1);
        iv_comite = findViewById(R.id.iv_comite);
        conlayot_add = findViewById(R.id.conlayot_add);
        framlayout = findViewById(R.id.framlayout);
        tv_name = findViewById(R.id.tv_name);
        iv_downe = findViewById(R.id.iv_downe);
        tv_pepele = findViewById(R.id.tv_pepele);
        iv_down1 = findViewById(R.id.iv_down1);
        tv_money = findViewById(R.id.tv_money);
        tv4 = findViewById(R.id.tv4);
        priceBeans = new ArrayList<>();
        // Both payment helpers are built once, with the activity as their listener, so their
        // results come back to the callbacks at the end of this class.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
    }

    @Override
    protected void initdata() {
        stringM_yDialog = new StringM_YDialog(mContext);
        // Picking a card type stores its wheel position and requests that type's head-count
        // options. The old list and the old head count are replaced only when the reply arrives.
        stringM_yDialog.setOnGetStringWheelListener(new StringM_YDialog.OnGetStringWheelListener() {
            @Override
            public void onGetStringWheel(String string, int position) {
                stringM_yDialog.dismissDialog();
                vipcard_type = position;
                Map<String, String> params = new HashMap<>();
                params.put("vipcard_type", vipcard_type + "");
                requestData("https://api.shop.example/api/groupbuy/get_people", params);
                tv_name.setText(string);
            }
        });

        showPepole = new ShowPepole(mContext);
        // The object is a PriceBean from the list passed in through Setdata. For example, people
        // "5" and price "99" show "5人" and "99元", and "5" is kept for the create request.
        showPepole.setHintDialogListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                PriceBean priceBean = (PriceBean) object;
                showPepole.dismissDialog();
                tv_pepele.setText(priceBean.people + "人");
                people = priceBean.people;
                tv_money.setText(priceBean.price + "元");
            }
        });
    }

    @Override
    protected void setListener() {
        tv_title_back.setOnClickListener(this);
        tv4.setOnClickListener(this);
        iv_comite.setOnClickListener(this);
        title_text1.setOnClickListener(this);
        title_text.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_downe.setOnClickListener(this);
        iv_down1.setOnClickListener(this);
        tv_pepele.setOnClickListener(this);
        // The fragment is put into framlayout once, here. The title tabs later only toggle
        // visibility between it and the form; they do not recreate it.
        uSerTuangou = new USerTuangou();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.framlayout, uSerTuangou);
        transaction.commit();
        // Card configuration is requested once, when the activity sets up.
        get_config();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv4:
                ActivityUtils.startActivity(TuanGouArgument.class);
                break;
            case R.id.tv_title_back:
                finish();
                break;
            // The second tab enlarges and bolds its own title, hides the form and submit button,
            // and shows the fragment container; the title_text case does the exact mirror.
            case R.id.title_text1:
                title_text.setTextSize(14f);
                title_text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title_text1.setTextSize(18f);
                title_text1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                conlayot_add.setVisibility(View.GONE);
                iv_comite.setVisibility(View.GONE);
                framlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.title_text:
                title_text.setTextSize(18f);
                title_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title_text1.setTextSize(14f);
                title_text1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                conlayot_add.setVisibility(View.VISIBLE);
                iv_comite.setVisibility(View.VISIBLE);
                framlayout.setVisibility(View.GONE);
                break;
            case R.id.iv_downe:
            case R.id.tv_name:
                stringM_yDialog.showDialog();
                break;
            case R.id.iv_down1:
            case R.id.tv_pepele:
                // Nothing opens until a get_people reply has filled the list, that is, until a
                // card type has been picked.
                if (priceBeans != null && priceBeans.size() > 0) {
                    showPepole.Setdata(priceBeans);
                    showPepole.showDialog();
                }
                break;
            case R.id.iv_comite:
                //立即开团。跳转制式选择
                if (AtyUtils.hasText(people) && vipcard_type != -1) {
                    // The dialog is created on the first tap and reused, and its listener is set
                    // again on each tap.
                    if (showpayWay == null) {
                        showpayWay = new ShowpayWay(mContext);
                    }
                    showpayWay.setHintDialogListener(new HintDialogListener() {
                        @Override
                        public void clickConfirmButtons(int type, int position, String content) {
                            pay_way = type + "";
                            // Balance payment needs a pay password. Without one, the user is sent
                            // to ChangePayPwd and no order is created.
                            if (pay_way.equals("3")) {
                                if (!has_paypassword) {
                                    ActivityUtils.startActivity(ChangePayPwd.class);
                                    return;
                                }
                            }
                            // The order is always created before any payment starts; the dialog's
                            // type number goes to the server as payment_way.
                            comitinfo(Integer.parseInt(pay_way));
                        }
                    });
                    showpayWay.showDialog();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is fetched again each time the screen comes back, which keeps has_paypassword
        // current.
        Getinfo();
    }

    public void Getinfo() {
        requestData("https://api.shop.example/api/user/get_info", null);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        // Ends the loading indicator that comitinfo starts, for whichever reply arrives.
        closeLoading();
        switch (url) {
            case "https://api.shop.example/api/user/vip/get_config":
                isVip = JSON.parseObject(jsonObject.toString(), IsVip.class);
                break;
            case "https://api.shop.example/api/groupbuy/get_people":
                // Replaces the whole list. The head count picked for the card type before is
                // cleared, so it is picked again from this list.
                priceBeans = JSON.parseArray(jsonObject.getJSONArray("data_list").toJSONString(), PriceBean.class);
                people = null;
                tv_pepele.setText("");
                tv_money.setText("");
                break;
            case "https://api.shop.example/api/groupbuy/create":
                // The create reply carries the order number for every pay way. For AliPayV2 and
                // WXPay it also carries order_info, which is passed to the helper; WXPay first has
                // it parsed into WXPayData.
                order_number = jsonObject.getString("order_number");
                switch (pay_way) {
                    case "1"://支付宝
                        orderInfo = jsonObject.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case "2"://微信
                        orderInfo = jsonObject.getString("order_info");
                        wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                        break;
                    case "3"://余额
                        // Balance payment takes a second step: a password dialog whose confirmed
                        // text goes to YuePay along with order_number.
                        ShowpayWayPwd showpayWayPwd = new ShowpayWayPwd(mContext);
                        showpayWayPwd.setHintDialogListener(new HintDialogListener() {
                            @Override
                            public void clickConfirmButtons(int type, int position, String content) {
                                YuePay(content);
                                showpayWayPwd.dismissDialog();
                            }
                        });
                        showpayWayPwd.showDialog();
                        break;
                    default:
                        break;
                }
                break;
            // The balance payment reply finishes the flow the same way the two helper success
            // callbacks do.
            case "https://api.shop.example/api/payment/balance":
                ToastUtils.showShort("团购成功");
                notyfi();
                break;
            case "https://api.shop.example/api/user/get_info":
                UserBean userBean = JSON.parseObject(jsonObject.toString(), UserBean.class);
                has_paypassword = userBean.has_paypassword;
                break;
            default:
                break;
        }
        // The base handler runs after the branch for the URL.
        super.httpReturnSucceed(jsonObject, url);
    }

    public void get_config() {
        requestData("https://api.shop.example/api/user/vip/get_config", null);
    }

    /**
     * Sends the chosen head count, card type and payment way to create the order;
     * httpReturnSucceed then picks the payment path from pay_way.
     */
    public void comitinfo(int paymentWay) {
        ShowLoading();
        Map<String, String> params = new HashMap<>();
        params.put("people", people);
        params.put("vipcard_type", vipcard_type + "");
        params.put("payment_way", paymentWay + "");
        requestData("https://api.shop.example/api/groupbuy/create", params);
    }

    /**
     * Pays a created order from the balance, so it depends on order_number from the create reply.
     */
    public void YuePay(String paypassword) {
        Map<String, String> params = new HashMap<>();
        params.put("paypassword", paypassword);
        params.put("order_number", order_number);
        requestData("https://api.shop.example/api/payment/balance", params);
    }

    @Override
    public void aliAuthV2Success(String resultStr) {
        ToastUtils.showShort("团购成功");
        notyfi();
    }

    @Override
    public void aliAuthV2Failed() {

    }

    /**
     * Posted after each of the three payment paths succeeds.
     */
    public void notyfi() {
        RxBus2.getInstance().post(RxBus2.TUANGOU_flush);
    }

    @Override
    public void payWxSuccess() {
        ToastUtils.showShort("团购成功");
        notyfi();
    }

    @Override
    public void payWxFailed() {

    }

    @Override
    public void payWxCancel() {

    }
}
