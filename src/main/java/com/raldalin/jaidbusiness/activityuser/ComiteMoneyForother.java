/*
 * Tops up another account by phone number: the user enters a phone number and an amount, picks
 * Alipay or WeChat Pay, and submits. open sends the recharge request and records the chosen
 * method. When the server replies with order_info, httpReturnSucceed passes it to the Alipay SDK
 * as a string, or parses it into WXPayData for WeChat. Payment success shows a toast, while
 * failure and cancel do nothing; the title bar's right text opens the recharge history list.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;

import java.util.HashMap;
import java.util.Map;

public class ComiteMoneyForother extends BaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {
    private EditText ev_phone;
    private EditText ev_money;

    private LinearLayout ll_ali;
    private LinearLayout ll_wx;

    private ImageView iv_ali;
    private ImageView iv_wx;

    /**
     * -1 means no method has been chosen yet; 1 selects Alipay, 2 WeChat, and 3 is set by the
     * ll_yue case.
     */
    private int payment_way = -1;
    /** The payment_way of the last recharge sent; its reply goes to that method's SDK. */
    private int sent_payment_way;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitemoneyforother;
    }

    @Override
    protected void initView() {
        setTitleText("为TA充值");
    }

    @Override
    protected void initdata() {
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        ll_ali = (LinearLayout) findViewById(R.id.ll_ali);
        ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        ev_phone = (EditText) findViewById(R.id.ev_phone);
        ev_money = (EditText) findViewById(R.id.ev_money);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("充值记录");
        tv_right.setVisibility(View.VISIBLE);
        // This activity is itself the click listener, so both clicks arrive in onClick.
        findViewById(R.id.bt_comite).setOnClickListener(this);
        tv_right.setOnClickListener(this);



    }

    private WXPay wXPayUtils;
    private AliPayV2 mAliPayV2;

    @Override
    protected void setListener() {
        ll_wx.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_comite:
                // Submit is ignored until a payment method has been tapped.
                if (payment_way == -1) return;
                open();
                break;
            case R.id.ll_ali:
                setpostion(1);
                break;
            case R.id.ll_wx:
                setpostion(2);
                break;
            case R.id.ll_yue:
                setpostion(3);
                break;
            case R.id.tv_right:
                Intent intent = new Intent(mContext, ComitMoneyList.class);
                // Extra type 1 is passed to the history screen.
                intent.putExtra("type", 1);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.tv_title_back:
                finish();
                break;
        }
    }

    private String orderInfo;

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        switch (url) {
            case "https://app-api.example/api/user/recharge_to_user":
                // Uses the method recorded at send time, so changing the selection while waiting
                // does not change which SDK handles the order. Example: submit with Alipay (1),
                // tap WeChat before the reply arrives, and the order still goes to payV2.
                switch (sent_payment_way) {
                    case 1:
                        orderInfo = result.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case 2:
                        orderInfo = result.getString("order_info");
                        wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                        break;
                }
                break;
        }
        // The base handling runs after the payment call, for every URL.
        super.httpReturnSucceed(result, url);
    }

    /**
     * Records the choice and shows the selected icon only on the matching row; for 3, both icons
     * show as unselected.
     */
    public void setpostion(int i) {
        payment_way = i;
        iv_ali.setImageResource(i == 1 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        iv_wx.setImageResource(i == 2 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
    }

    private TextView tv_right;

    public void open() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", AtyUtils.getText(ev_phone));
        // Phone and amount are sent exactly as typed, with no checks in this method.
        params.put("payment_way", "" + payment_way);
        params.put("amount", AtyUtils.getText(ev_money));
        sent_payment_way = payment_way;
        requestData("https://app-api.example/api/user/recharge_to_user", params);
    }

    @Override
    public void aliAuthV2Success(String result) {
        ToastUtils.showShort("支付成功");
    }

    @Override
    public void aliAuthV2Failed() {

    }

    @Override
    public void payWxSuccess() {
        ToastUtils.showShort("支付成功");
    }

    @Override
    public void payWxCancel() {

    }

    @Override
    public void payWxFailed() {

    }
}
