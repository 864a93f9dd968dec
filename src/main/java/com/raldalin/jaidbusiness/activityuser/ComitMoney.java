/*
 * Runs the recharge screen. It shows preset amounts from the server in a three-column grid,
 * followed by a custom-amount tile. The user picks an amount and then Alipay (1) or WeChat (2). On
 * submit, open() sends the amount and the payment method. The reply's order_info is handed to the
 * matching SDK helper, and its success callback shows a toast. Loading the amounts starts in
 * initView, and item clicks and button listeners are wired afterwards in initdata and setListener.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserInfoBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComitMoney extends BaseActivity implements WXPay.OnWxPayResultListener {
    private ImageView tv_title_back;
    private TextView tv_right;
    private RecyclerView rclist;
    private List<UserInfoBean> moneys;
    private Myadapter myadapter;
    private AliPayV2 mAliPayV2;
    private WXPay wXPayUtils;
    private String orderInfo;
    /**
     * -1 means no payment method chosen yet; submit is ignored until setpostion sets 1 or 2.
     */
    private int payment_way = -1;
    /** The payment_way of the last recharge sent; its reply goes to that method's SDK. */
    private int sent_payment_way;
    private LinearLayout ll_wx, ll_ali;
    private ImageView iv_wx, iv_ali;
    private Button bt_comite;
    private String amount = "0.01";
    private TextView tv_chongzhi;
    private EditText ev_chongzhi;
    @Override
    protected void initView() {
        setTitleText("充值中心");
        tv_right = findViewById(R.id.tv_right);
        rclist = findViewById(R.id.rclist);
        ll_wx = findViewById(R.id.ll_wx);
        ll_ali = findViewById(R.id.ll_ali);
        iv_wx =  findViewById(R.id.iv_wx);
        tv_chongzhi =  findViewById(R.id.tv_chongzhi);
        iv_ali = findViewById(R.id.iv_ali);
        bt_comite = findViewById(R.id.bt_comite);
        tv_title_back = findViewById(R.id.tv_title_back);
        ev_chongzhi = findViewById(R.id.ev_chongzhi);
        // Three columns, scrolling vertically, for the amount tiles.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                (3, StaggeredGridLayoutManager.VERTICAL);
        rclist.setLayoutManager(layoutManager);
        moneys = new ArrayList<>();
        // The adapter starts on this empty list; the config reply later replaces both the field
        // and the adapter's data with one new list.
        myadapter = new Myadapter(R.layout.item_mony, moneys);
        rclist.setAdapter(myadapter);
        tv_right.setText("消费记录");
        tv_right.setVisibility(View.VISIBLE);
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliPayV2ResultListener(new AliPayV2.OnAliPayV2ResultListener() {
            @Override
            public void aliPayV2Success() {
                ToastUtils.showShort("充值成功");
            }

            @Override
            public void aliPayV2Failed() {

            }
        });

        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
        // The config request goes out during initView, so the grid fills asynchronously after the
        // screen appears.
        GetYouhui();
    }

    @Override
    protected void initdata() {
        myadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every flag is cleared, then only the tapped item is set, and
                // the full redraw restyles all tiles.
                for (int i = 0; i < moneys.size(); i++) {
                    moneys.get(i).ischose = false;
                }
                moneys.get(position).ischose = true;
                myadapter.notifyDataSetChanged();
                // the last item is the custom amount entry
                if (position == moneys.size() - 1) {
                    ev_chongzhi.setVisibility(View.VISIBLE);
                    tv_chongzhi.setVisibility(View.GONE);
                } else {
                    ev_chongzhi.setVisibility(View.GONE);
                    tv_chongzhi.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        bt_comite.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        tv_title_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitmoney;
    }

    @Override
    protected void httpReturnSucceed(JSONObject response, String url) {
        switch (url) {
            case "https://api.shop.example/api/user/recharge/get_config":
                // data_list is re-serialized and parsed into beans, replacing the list the adapter
                // was built with.
                moneys = JSON.parseArray(response.getJSONArray("data_list").toJSONString(),
                        UserInfoBean.class);
                // The custom tile must stay last, because the click handler's position check and
                // open()'s loop bound both rely on it being at size() - 1.
                moneys.add(new UserInfoBean("自定义金额"));
                // Preselects the first tile. If data_list is empty, that first tile is the custom
                // one.
                moneys.get(0).ischose = true;
                myadapter.setNewData(moneys);
                break;
            case "https://api.shop.example/api/user/recharge":
                // Values other than 1 and 2 match neither case, and the reply is ignored.
                switch (sent_payment_way) {
                    case 1:
                        orderInfo = response.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case 2:
                        orderInfo = response.getString("order_info");
                        // For WeChat, order_info is itself a JSON string, parsed into WXPayData
                        // before the payment request is built.
                        wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                        break;
                }
                break;
            default:
                break;
        }
        super.httpReturnSucceed(response, url);
    }

    @Override
    public void payWxSuccess() {
        ToastUtils.showShort("充值成功");
    }

    @Override
    public void payWxCancel() {

    }

    @Override
    public void payWxFailed() {

    }

    public class Myadapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<UserInfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfoBean item) {
            // The label is the bean's text, which open() also sends as the amount when a preset
            // tile is chosen.
            helper.setText(R.id.tv_money, item.text);
            LinearLayout ll_father = helper.getView(R.id.ll_father);
            TextView tv = helper.getView(R.id.tv_money);
            // Chosen tiles get the theme border and theme text colour; the rest get the plain
            // background and grey text.
            if (item.ischose) {
                ll_father.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.bg_whgit_themcolor5));
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.themeColor));
            } else {
                ll_father.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_wightb));
                tv.setTextColor(Color.parseColor("#ffbebebe"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_comite:
                // No toast is shown; the tap is dropped until a payment method is tapped.
                if (payment_way == -1) {
                    return;
                }
                open();
                break;
            case R.id.ll_wx:
                setpostion(2);
                break;
            case R.id.ll_ali:
                setpostion(1);
                break;
            case R.id.tv_title_back:
                finish();
                break;
            case R.id.tv_right:
                ActivityUtils.startActivity(ComitMoneyList.class);
                break;
        }
    }

    public void setpostion(int i) {
        payment_way = i;
        // Exactly one icon shows as selected, the one matching i. Any other value marks both as
        // unselected.
        iv_ali.setImageResource(i == 1 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        iv_wx.setImageResource(i == 2 ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
    }

    public void open() {
        Map<String, String> map = new HashMap<>();
        String money = null;
        // The loop stops before the custom tile. With tiles [a, b, custom], i runs 0 to 1, so
        // choosing custom leaves money null.
        for (int i = 0; i < moneys.size() - 1; i++) {
            if (moneys.get(i).ischose) {
                money = moneys.get(i).text;
            }
        }
        // Whether the typed amount in ev_chongzhi is used depends on hasText(money) for the
        // preset value.
        if (!AtyUtils.hasText(money)) {
            money = AtyUtils.getText(ev_chongzhi);
        }

        // An empty custom entry also returns silently, and no request is made.
        if (!AtyUtils.hasText(money)) {
            return;
        }
        map.put("amount", money);
        // Sent as the decimal string "1" or "2".
        map.put("payment_way", payment_way + "");
        // Recorded at send time so a later change of method does not alter how this reply is
        // handled.
        sent_payment_way = payment_way;
        requestData("https://api.shop.example/api/user/recharge", map);
    }

    public void GetYouhui() {
        // The config request takes no parameters.
        requestData("https://api.shop.example/api/user/recharge/get_config", new HashMap<>());
    }

}
