/*
 * Shows one order's details and lets the user pay for it, cancel it or call the store. initView
 * reads the order "id" from the intent and requests order/get_info, while onResume requests
 * user/get_info; httpReturnSucceed dispatches each response by its exact URL, storing orderNewBean
 * and calling UpUI for the order, and setting has_paypassword for the user. Paying runs iv_pay
 * click, then the ShowpayWay dialog, then a paynow request; when the chosen way is 3, the paynow
 * response opens a password dialog whose input YuePay sends to payment/balance. Cancelling and a
 * successful balance payment both post RxBus2.GOTO_LIST and finish the screen.
 */
package com.raldalin.jaidbusiness.Actvityorder;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.bean.OrderNewBean;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.pop.ShowpayWay;
import com.raldalin.jaidbusiness.pop.ShowpayWayPwd;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.view.MyNestedScrollView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNews extends BaseActivity {
    /**
     * Scroll view whose listener switches the rl_mywal background as the page scrolls.
     */
    private MyNestedScrollView scrollView;
    private ImageView image_view_crop;
    /**
     * Height in pixels of image_view_crop, measured once after its first layout and 0 until then;
     * while it is 0, any positive scroll already selects the theme color.
     */
    private int titleHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ordernews;
    }

    /**
     * Text views filled by UpUI from orderNewBean once the order response arrives.
     */
    private TextView tv_shangmen_time, tv_stat, tv_substat, tv_useradress, tv_username, tv_userphone, tv_all_moey, tv_fuwu, tv_zhekou, tv_real_money, tv_add_time, tv_order_number, tv_payway, tv_remark, tv_jianka;
    private RecyclerView recycler;
    /**
     * Order id taken from the "id" intent extra; it is sent with both the get_info and the cancel
     * requests.
     */
    private String id;
    private ConstraintLayout con_pay;
    private ImageView iv_canlse, iv_pay, iv_talke;
    private TextView tv_baojia;
    /**
     * Rows that UpUI hides when their amount or count is zero, or, for ll_delivery2, depending on
     * delivery way and status.
     */
    private LinearLayout ll_baojia, ll_jianka, ll_delivery2;

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        scrollView = findViewById(R.id.scrollView);
        rl_mywal = findViewById(R.id.rl_mywal);
        image_view_crop = findViewById(R.id.image_view_crop);
        tv_shangmen_time = findViewById(R.id.tv_shangmen_time);
        tv_stat = findViewById(R.id.tv_stat);
        tv_substat = findViewById(R.id.tv_substat);
        ll_delivery2 = findViewById(R.id.ll_delivery2);
        tv_useradress = findViewById(R.id.tv_useradress);
        tv_username = findViewById(R.id.tv_username);
        tv_userphone = findViewById(R.id.tv_userphone);
        recycler = findViewById(R.id.recycler);
        tv_all_moey = findViewById(R.id.tv_all_moey);
        tv_fuwu = findViewById(R.id.tv_fuwu);
        tv_zhekou = findViewById(R.id.tv_zhekou);
        tv_real_money = findViewById(R.id.tv_real_money);
        tv_add_time = findViewById(R.id.tv_add_time);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_payway = findViewById(R.id.tv_payway);
        tv_remark = findViewById(R.id.tv_remark);
        con_pay = findViewById(R.id.con_pay);
        tv_baojia = findViewById(R.id.tv_baojia);
        ll_baojia = findViewById(R.id.ll_baojia);
        ll_jianka = findViewById(R.id.ll_jianka);
        iv_pay = findViewById(R.id.iv_pay);
        iv_talke = findViewById(R.id.iv_talke);
        iv_canlse = findViewById(R.id.iv_canlse);
        tv_jianka = findViewById(R.id.tv_jianka);
        // getnew only issues the request; the views are filled later, when the response reaches
        // httpReturnSucceed and UpUI sets the recycler's adapter.
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        getnew();
    }

    @Override
    protected void initdata() {

        setTitleText("订单详情");

        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Title bar whose background the scroll listener switches between transparent and the theme
     * color.
     */
    private RelativeLayout rl_mywal;

    @Override
    protected void setListener() {
        // Registers the height measurement that gives titleHeight the threshold the scroll
        // listener below compares against.
        initScrollView();
        // Example with titleHeight 300: y 0 gives transparent, y 150 gives transparent, y 301
        // gives themeColor; the first two branches set the same color.
        scrollView.setScrollViewListener((view, x, y, oldx, oldy) -> {
            if (y <= 0) {
                rl_mywal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            } else if (y > 0 && y <= titleHeight) {
                rl_mywal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            } else {
                rl_mywal.setBackgroundColor(ContextCompat.getColor(mContext, R.color.themeColor));
            }
        });


        iv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowpayWay showpayWay = new ShowpayWay(mContext);
                showpayWay.setHintDialogListener(new HintDialogListener() {
                    @Override
                    public void clickConfirmButtons(int i, int j, String edittext) {
                        // Stored in a field because the paynow response handler later compares it
                        // with 3 to decide whether to ask for a password.
                        pay_way = i;
                        if (pay_way == 3) {
                            // Way 3 without a pay password opens ChangePayPwd and sends no
                            // request; the return also skips dismissDialog, so the way dialog
                            // stays open.
                            if (!has_paypassword) {//未设置支付密码
                                ActivityUtils.startActivity(ChangePayPwd.class);
                                return;
                            }
                        }
                        // Nothing to pay until a get_info response has set orderNewBean.
                        if (orderNewBean == null) {
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("order_number", orderNewBean.getOrder_number());
                        // The way index is sent as a decimal string, e.g. 3 becomes "3".
                        map.put("payment_way", i + "");
                        requestData("https://api.orders.example/api/order/paynow", map);
                        // The dialog is dismissed only after the paynow request has been issued.
                        showpayWay.dismissDialog();
                    }
                });
                showpayWay.showDialog();
            }
        });
        iv_canlse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                // Cancelling identifies the order by the intent id, not by order_number, and goes
                // through PutrequestData rather than requestData.
                map.put("id", id);
                PutrequestData("https://api.orders.example/api/order/cancel", map);
            }
        });
        iv_talke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call is placed only when the store telephone has text.
                if (AtyUtils.hasText(orderNewBean.getStore_telephone()))
                    AtyUtils.callPhone(OrderNews.this, orderNewBean.getStore_telephone());
            }
        });

    }

    /**
     * Last payment way chosen in ShowpayWay; it is read again when the paynow response arrives.
     */
    private int pay_way;

    private void initScrollView() {
        image_view_crop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call means the height is taken once, from the
                // first completed layout.
                image_view_crop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleHeight = image_view_crop.getHeight();
            }
        });
    }

    /**
     * Requests the order detail for id; it runs only from initView, so returning to the screen
     * does not refresh the order.
     */
    public void getnew() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        requestData("https://api.orders.example/api/order/get_info", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing user info on every resume lets has_paypassword pick up a password just set in
        // ChangePayPwd.
        Getinfo();
    }

    public void Getinfo() {
        requestData("https://api.orders.example/api/user/get_info", null);
    }

    /**
     * False until a user/get_info response sets it, so a way-3 payment before that opens
     * ChangePayPwd.
     */
    private boolean has_paypassword;

    @Override
    protected void httpReturnSucceed(JSONObject data, String url) {
        // Cases must match the requested URL strings exactly; responses for other URLs fall
        // through with no effect.
        switch (url) {
            case "https://api.orders.example/api/user/get_info":
                UserBean userBean = JSON.parseObject(data.toString(), UserBean.class);
                has_paypassword = userBean.has_paypassword;
                break;
            case "https://api.orders.example/api/order/get_info":
                orderNewBean = JSON.parseObject(data.toString(), OrderNewBean.class);
                // UpUI runs only when parsing yields an object, since it dereferences orderNewBean
                // throughout.
                if (orderNewBean != null)
                    UpUI();
                break;
            case "https://api.orders.example/api/order/cancel":
                RxBus2.getInstance().post(RxBus2.GOTO_LIST);
                finish();
                break;
            case "https://api.orders.example/api/order/paynow":
                // For ways other than 3 the paynow response needs nothing further here.
                if (pay_way != 3)
                    return;
                final ShowpayWayPwd showpayWayPwd = new ShowpayWayPwd(mContext);
                showpayWayPwd.setHintDialogListener(new HintDialogListener() {
                    @Override
                    public void clickConfirmButtons(int i, int j, String password) {
                        YuePay(password);
                        showpayWayPwd.dismissDialog();
                    }
                });
                showpayWayPwd.showDialog();
                break;
            case "https://api.orders.example/api/payment/balance":
                ToastUtils.showShort("支付成功");
                RxBus2.getInstance().post(RxBus2.GOTO_LIST);
                finish();
                break;
        }

    }

    /**
     * 余额支付
     */
    public void YuePay(String content) {
        // Sends the entered password with the current order_number; its response is handled in the
        // payment/balance case.
        Map<String, String> map = new HashMap<>();
        map.put("paypassword", content);
        map.put("order_number", orderNewBean.getOrder_number());
        requestData("https://api.orders.example/api/payment/balance", map);
    }

    /**
     * Null until an order/get_info response is parsed; the pay dialog returns early while it is
     * null.
     */
    private OrderNewBean orderNewBean;

    /**
     * Copies every field of orderNewBean into the views; it only ever hides ll_baojia and
     * ll_jianka, so a later call does not show them again.
     */
    public void UpUI() {
        tv_useradress.setText(orderNewBean.getStore_address());
        tv_username.setText(orderNewBean.getStore_name());
        tv_userphone.setText(orderNewBean.getStore_telephone());
        // A count of 2 shows "2件".
        tv_jianka.setText(orderNewBean.used_piececard_count + "件");
        if (orderNewBean.insure_amount == 0) {
            ll_baojia.setVisibility(View.GONE);
        }
        if (orderNewBean.used_piececard_count == 0) {
            ll_jianka.setVisibility(View.GONE);
        }

        // Each amount is concatenated after Constant.MONEY; insure_amount 100 becomes
        // Constant.MONEY followed by "100", formatted as Java prints the field.
        String[] composStr = new String[]{Constant.MONEY + orderNewBean.insure_amount + "", Constant.MONEY + orderNewBean.insure_price + ""};
        SpannableString total = new SpannableString(composStr[0]);
        SpannableString insure_price = new SpannableString(composStr[1]);

        // The span covers the whole string, so the complete amount including the MONEY prefix is
        // colored.
        total.setSpan(
                new ForegroundColorSpan(Color.parseColor("#F56F29")),
                0,
                composStr[0].length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        insure_price.setSpan(
                new ForegroundColorSpan(Color.parseColor("#F56F29")),
                0,
                composStr[1].length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Labels are set or appended as plain text and the spanned amounts appended between them,
        // so only the amounts carry color.
        tv_baojia.setText("保价：");
        tv_baojia.append(total);
        tv_baojia.append("   保费： ");
        tv_baojia.append(insure_price);


        // Way 1 shows the row with the arrive time, way 2 hides it, and any other value leaves the
        // layout's visibility.
        switch (orderNewBean.getEnum_delivery_way()) {
            case 2:
                ll_delivery2.setVisibility(View.GONE);
                break;
            case 1:
                ll_delivery2.setVisibility(View.VISIBLE);
                tv_shangmen_time.setText("上门时间：" + orderNewBean.getArrive_time());
                break;
        }

        tv_stat.setText(orderNewBean.getOrder_status_name());
        // For statuses 2 to 6, hiding ll_delivery2 runs after the delivery switch and so overrides
        // a way-1 VISIBLE; the cancel and pay buttons give way to the call button.
        switch (orderNewBean.getEnum_order_status()) {
            case 1:
                tv_payway.setVisibility(View.GONE);
                image_view_crop.setImageResource(R.mipmap.bg_order_daizhifu);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                iv_canlse.setVisibility(View.GONE);
                iv_talke.setVisibility(View.VISIBLE);
                iv_pay.setVisibility(View.GONE);
                ll_delivery2.setVisibility(View.GONE);
                break;
        }
        tv_all_moey.setText(Constant.MONEY + orderNewBean.getOrder_amount());
        tv_fuwu.setText(Constant.MONEY + orderNewBean.getService_amount());
        // The discount is shown with a leading minus, e.g. "-" + MONEY + "5".
        tv_zhekou.setText("-" + Constant.MONEY + orderNewBean.getDiscount_amount());
        tv_real_money.setText(Constant.MONEY + orderNewBean.getPayable_amount());


        // A new adapter is built on each UpUI call from the order's goods list.
        Casradapter goodsCartAdapter = new Casradapter(R.layout.item_comitorder, orderNewBean.getGoods_list());
        recycler.setAdapter(goodsCartAdapter);


        tv_order_number.setText("订单编号：" + orderNewBean.getOrder_number());


        tv_add_time.setText("下单时间：" + orderNewBean.getAdd_time());


        tv_payway.setText("支付方式：" + orderNewBean.getPayment_way_name());

        tv_remark.setText("订单备注：" + orderNewBean.getRemark());


    }

    /**
     * Binds each GoodsBean to an item_comitorder row: cover image, title, quantity and price.
     */
    public class Casradapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

        public Casradapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {
            ImageView imageView = helper.getView(R.id.iv_goods);
            // Without cover image text the launcher icon is shown instead of loading a URL.
            if (AtyUtils.hasText(item.getCover_image()))
                AtyUtils.loadImageByUrl(mContext, item.getCover_image(), imageView);
            else
                imageView.setImageResource(R.mipmap.ic_launcher);
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_number, "数量：x" + item.nums);
            helper.setText(R.id.tv_price, Constant.MONEY + item.getPrice());
        }
    }


}
