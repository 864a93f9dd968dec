/*
 * Confirms and submits an order for the goods list passed in the intent extra "data", then starts
 * payment for it. initView binds the views and registers this activity as the listener of the
 * Alipay and WeChat pay helpers, and initdata fills the goods list, subscribes to RxBus2 events
 * and requests the price summary. onClick switches the delivery mode, opens the pickers, and on
 * submit shows a payment-way dialog that checks the input and sends the create-order request.
 * httpReturnSucceed then dispatches on the request path: user info, order creation, balance
 * payment, price summary and address list. The fields delivery_way, address_id, store_id,
 * arrive_time and pay_way are shared between these steps and must be set before the create
 * response arrives.
 */
package com.raldalin.jaidbusiness.Actvityorder;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.OrderList;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.activityuser.UserAdress;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.bean.InsuranceBean;
import com.raldalin.jaidbusiness.bean.Order_adress;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.pop.ShowpayWay;
import com.raldalin.jaidbusiness.pop.ShowpayWayPwd;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComitOrder extends BaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {

    private RecyclerView recycler;

    private ConstraintLayout conlayot1, conlayot;
    private TextView tv_left, tv_right1;
    private TextView tv_all_moey;
    private WXPay wXPayUtils;

    private TextView tv_addressname, tv_address, tv_size, tv_comiter_money;
    /**
     * Read from the intent in initView; initdata and getids call size() on it, so the extra must
     * be present.
     */
    private List<GoodsBean> goodsBeans;
    private Casradapter casradapter;
    private TextView tv_right_ziti;
    private TextView tv_chosetime, tv_chosemoney;
    private AliPayV2 mAliPayV2;
    /**
     * 详细地址
     */
    private TextView tv_choseloction, tv_phone_name;
    private EditText ev_remark;
    private TextView tv_service_fee;
    /**
     * Either "1" (pickup and delivery at an address) or "2" (collection at a store); it starts as
     * "2" and is sent with both the price-summary and create-order requests.
     */
    private String delivery_way = "2";
    /**
     * Set from an Order_adress bus event and reset to "" when the user switches back to store
     * collection.
     */
    private String store_id;
    /**
     * Set from a GoodsBean bus event or from the first entry of the address list response.
     */
    private String address_id;
    private String total_amount;
    private String service_fee;
    /**
     * 总优惠
     */
    private String totalDiscount;
    /**
     * The payment dialog's position as a string; httpReturnSucceed reads it to choose Alipay
     * ("1"), WeChat ("2") or balance ("3").
     */
    private String pay_way;
    private String orderInfo;
    /**
     * Taken from the create-order response and sent by YuePay for balance payment.
     */
    private String order_number;
    /**
     * 实付金额
     */
    private double payable_amount;
    private ImageView iv_map;
    private TextView tv_totalDiscount;
    private TimePickerView pvTime;
    /**
     * Formatted by getTime; it is required only when delivery_way is "1".
     */
    private String arrive_time;
    /**
     * Stays null unless an InsuranceBean event with amount of at least 1.0 arrives; its amount is
     * sent as insure_amount.
     */
    private InsuranceBean insuranceBean;
    private TextView tv_baojia;
    /**
     * Refreshed on every get_info response; balance payment is refused until it is true.
     */
    private boolean has_paypassword;
    /**
     * A nonzero value makes ll_jianka visible; the shown code never hides it again.
     */
    private int surplus_number;
    private LinearLayout ll_jianka;
    private ImageView iv_chosejianka;
    /**
     * "0" or "1", flipped by tapping iv_chosejianka and sent unchanged with the create-order
     * request.
     */
    private String is_used_piececard = "0";
    private TextView tv_relMoney;

    /**
     * Filled only by the address-list response.
     */
    private List<GoodsBean> adress;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitorder;
    }

    @Override
    protected void initView() {
        // The cast is unchecked, so the extra must be a serializable List of GoodsBean or later
        // use will fail.
        goodsBeans = (List<GoodsBean>) getIntent().getSerializableExtra("data");
        setTitleText("确认订单");
        recycler = findViewById(R.id.recycler);
        tv_right_ziti = findViewById(R.id.tv_right_ziti);
        tv_right1 = findViewById(R.id.tv_right1);
        tv_left = findViewById(R.id.tv_left);
        conlayot1 = findViewById(R.id.conlayot1);
        conlayot = findViewById(R.id.conlayot);
        tv_size = findViewById(R.id.tv_size);
        tv_all_moey = findViewById(R.id.tv_all_moey);
        tv_address = findViewById(R.id.tv_address);
        tv_comiter_money = findViewById(R.id.tv_comiter_money);
        tv_addressname = findViewById(R.id.tv_addressname);
        tv_chosemoney = findViewById(R.id.tv_chosemoney);
        tv_chosetime = findViewById(R.id.tv_chosetime);
        tv_choseloction = findViewById(R.id.tv_choseloction);
        tv_phone_name = findViewById(R.id.tv_phone_name);
        ev_remark = findViewById(R.id.ev_remark);
        tv_relMoney = findViewById(R.id.tv_relMoney);
        tv_service_fee = findViewById(R.id.tv_service_fee);
        iv_map = findViewById(R.id.iv_map);
        tv_totalDiscount = findViewById(R.id.tv_totalDiscount);
        tv_baojia = findViewById(R.id.tv_baojia);
        ll_jianka = findViewById(R.id.ll_jianka);
        iv_chosejianka = findViewById(R.id.iv_chosejianka);
        // Both pay helpers report back to this activity, so their results reach the callbacks
        // below.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
    }

    @Override
    protected void initdata() {
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        casradapter = new Casradapter(R.layout.item_comitorder, goodsBeans);
        recycler.setAdapter(casradapter);
        // Counts list entries, not quantities: two goods with nums 3 each show 2.
        tv_size.setText("共计" + goodsBeans.size() + "件");
        // The bus subscriptions go in before the first price request, which uses the default
        // delivery_way "2".
        innitbus();
        GetYouhui();
    }

    @Override
    protected void setListener() {
        // tv_right_ziti is registered, but its onClick case does nothing.
        tv_right_ziti.setOnClickListener(this);
        tv_right1.setOnClickListener(this);
        tv_chosemoney.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_chosetime.setOnClickListener(this);
        iv_map.setOnClickListener(this);
        tv_choseloction.setOnClickListener(this);
        tv_baojia.setOnClickListener(this);
        iv_chosejianka.setOnClickListener(this::onClick);
        findViewById(R.id.iv_comite).setOnClickListener(this::onClick);
        tv_left.setOnClickListener(this);
    }

    @Override
    public void aliAuthV2Success(String result) {
        Intent intent = new Intent(mContext, OrderList.class);
        intent.putExtra("postion", 2);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void aliAuthV2Failed() {
        Intent intent = new Intent(mContext, OrderList.class);
        intent.putExtra("postion", 1);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void payWxSuccess() {
        Intent intent = new Intent(mContext, OrderList.class);
        intent.putExtra("postion", 2);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void payWxFailed() {
        Intent intent = new Intent(mContext, OrderList.class);
        intent.putExtra("postion", 1);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void payWxCancel() {
        Intent intent = new Intent(mContext, OrderList.class);
        intent.putExtra("postion", 1);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only flips the flag and the icon; pricing is not requested again, and the flag is
            // read only when the order is created.
            case R.id.iv_chosejianka://点击是否使用次卡优惠
                if (is_used_piececard.equals("0")) {
                    is_used_piececard = "1";
                    iv_chosejianka.setImageResource(R.mipmap.ic_xiyiche_selected);
                } else {
                    is_used_piececard = "0";
                    iv_chosejianka.setImageResource(R.mipmap.ic_xiyiche_normal);
                }

                break;
            case R.id.iv_comite:
                // A new dialog is built on every tap of the submit button.
                final ShowpayWay showpayWay = new ShowpayWay(mContext);
                showpayWay.setHintDialogListener(new HintDialogListener() {
                    @Override
                    public void clickConfirmButtons(int position, int position1, String edittext) {
                        pay_way = position + "";
                        // Balance payment without a pay password opens ChangePayPwd and returns
                        // before any order is created, leaving the dialog open.
                        if (pay_way.equals("3")) {
                            if (!has_paypassword) {
                                ActivityUtils.startActivity(ChangePayPwd.class);
                                return;
                            }
                        }
                        Map map = new HashMap();
                        // Any other delivery_way value would add neither address_id nor store_id.
                        switch (delivery_way) {
                            // For home service the time is checked before the address, so if both
                            // are missing only the time message shows; each early return keeps the
                            // dialog open.
                            case "1"://上门取送
                                map.put("address_id", address_id);
                                map.put("store_id", "0");
                                if (!AtyUtils.hasText(arrive_time)) {
                                    ToastUtils.showShort("上门时间未选择");
                                    return;
                                }
                                if (!AtyUtils.hasText(address_id)) {
                                    ToastUtils.showShort("请选择地址");
                                    return;
                                }
                                map.put("arrive_time", arrive_time);
                                break;
                            // store_id is whatever the last Order_adress event set, or "" after
                            // tv_left reset it.
                            case "2"://门店自取
                                map.put("address_id", "0");
                                map.put("store_id", store_id);
                                break;
                        }


                        map.put("remark", AtyUtils.getText(ev_remark));
                        // Holds the same value as pay_way.
                        map.put("payment_way", position + "");
                        map.put("ids", getids());
                        map.put("delivery_way", delivery_way);
                        map.put("is_used_piececard", is_used_piececard);
                        // insure_amount is added only when a kept insurance selection exists.
                        if (insuranceBean != null) {
                            map.put("insure_amount", insuranceBean.amount + "");
                        }
                        // The response is handled in the create-order case of httpReturnSucceed,
                        // which reads pay_way set above.
                        requestData("https://api.laundry.example/api/order/create/v2", map);
                        // The dialog closes only on the path that passed all checks and issued the
                        // request.
                        showpayWay.dismissDialog();

                    }
                });
                showpayWay.showDialog();
                break;
            // Both views open the store picker with the goods ids; innitbus handles the
            // Order_adress event that carries a store.
            case R.id.tv_choseloction:
            case R.id.iv_map://自提地址
                Intent intent1 = new Intent(mContext, ZitiDizhi.class);
                intent1.putExtra("ids", getids());
                ActivityUtils.startActivity(intent1);
                break;
            // Opens the address list with type 1; innitbus handles GoodsBean events that carry
            // address fields.
            case R.id.tv_chosemoney:
            case R.id.tv_address://选择地址
                Intent intent = new Intent(mContext, UserAdress.class);
                intent.putExtra("type", 1);
                ActivityUtils.startActivity(intent);
                break;
            // The premium comes back through the InsuranceBean subscription in innitbus.
            case R.id.tv_baojia:
                ActivityUtils.startActivity(BaojiaActivity.class);

                break;
            case R.id.tv_chosetime:
                initTimePicker1();
                break;
            // Switching to store collection shows conlayot, clears the chosen store and fetches
            // new pricing for delivery_way "2".
            case R.id.tv_left:
                conlayot1.setVisibility(View.GONE);
                conlayot.setVisibility(View.VISIBLE);
                delivery_way = "2";
                tv_choseloction.setText("");
                tv_phone_name.setText("");
                store_id = "";
                GetYouhui();
                break;
            case R.id.tv_right_ziti:
                break;
            // Switching to home service keeps any address and time already chosen and fetches new
            // pricing for delivery_way "1".
            case R.id.tv_right1:
                conlayot.setVisibility(View.GONE);
                conlayot1.setVisibility(View.VISIBLE);
                delivery_way = "1";
                GetYouhui();
                break;
        }
    }

    /**
     * Sets up three RxBus2 subscriptions, each updating order state from one event type; initdata
     * calls it once.
     */
    public void innitbus() {
        RxBus2.getInstance().toObservable(GoodsBean.class).subscribe(new BaseObserver<GoodsBean>(mTAG) {
            @Override
            public void onNext(GoodsBean data) {
                // Here GoodsBean carries an address: its id becomes address_id, the placeholder
                // view is hidden and the pricing is fetched again.
                if (data != null) {
                    tv_chosemoney.setVisibility(View.GONE);
                    address_id = data.getId();
                    tv_address.setText(data.detail_address + data.house_number);
                    tv_addressname.setText(data.name + "      " + data.phone);
                    GetYouhui();
                }

            }
        });
        RxBus2.getInstance().toObservable(Order_adress.class).subscribe(new BaseObserver<Order_adress>(mTAG) {
            @Override
            public void onNext(Order_adress data) {
                if (data != null) {
                    // A store choice updates store_id and the labels but does not fetch new
                    // pricing.
                    tv_choseloction.setText(data.getAll_address());
                    tv_phone_name.setText(data.getName() + "   " + data.getPhone());
                    store_id = data.getId() + "";
                }

            }
        });

        RxBus2.getInstance().toObservable(InsuranceBean.class).subscribe(new BaseObserver<InsuranceBean>(mTAG) {
            @Override
            public void onNext(InsuranceBean data) {
                if (data != null) {
                    // The bean is stored first, then dropped again if amount is under 1.0, e.g.
                    // 0.5, which clears the label and resets the total to payable_amount.
                    ComitOrder.this.insuranceBean = data;
                    if (data.amount < 1.0) {
                        insuranceBean = null;
                        tv_baojia.setText("");
                        tv_comiter_money.setText(Constant.MONEY + payable_amount);
                        return;
                    }
                    // Here Constant.MONEY follows the number, while the totals put it first.
                    String jiage = data.amount + Constant.MONEY;
                    String baofei = data.price + Constant.MONEY;
                    SpannableString spannableString = new SpannableString(jiage);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F56F29")), 0, jiage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString spannableString1 = new SpannableString(baofei);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#F56F29")), 0, baofei.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_baojia.setText("保价：");
                    tv_baojia.append(spannableString);
                    tv_baojia.append("   保费： ");
                    tv_baojia.append(spannableString1);

                    // Shows payable plus premium, e.g. 30.0 + 2.0 gives 32.0; tv_relMoney and
                    // payable_amount are left unchanged.
                    tv_comiter_money.setText(Constant.MONEY + (payable_amount + data.price));
                }

            }
        });


    }

    /**
     * Joins the goods ids with commas and no trailing comma, e.g. ids 5 and 8 give "5,8"; an empty
     * list gives "".
     */
    public String getids() {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < goodsBeans.size(); i++) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(goodsBeans.get(i).getId());
        }
        return ids.toString();
    }


    /**
     * Reads year, month and day from the current time using formats with a trailing space;
     * Double.parseDouble ignores that whitespace.
     */
    private void initTimePicker1() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy ");
        String yearDate = simpleDateFormat1.format(date);
        int year = (int) Double.parseDouble(yearDate);
        simpleDateFormat1 = new SimpleDateFormat("MM ");
        yearDate = simpleDateFormat1.format(date);
        int month = (int) Double.parseDouble(yearDate);
        simpleDateFormat1 = new SimpleDateFormat("dd ");
        yearDate = simpleDateFormat1.format(date);
        int day = (int) Double.parseDouble(yearDate);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The second startDate.set below overrides this call, so the range starts today.
        startDate.set(year, 0, 1);
        Calendar endDate = Calendar.getInstance();
        startDate.set(year, month - 1, day);
        // Calendar months count from 0, so month number m gives a start index of m-1 and an end
        // index of m, one month later and twenty years ahead; a value of 12 rolls into January of
        // the following year.
        endDate.set(year + 20, month, day);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_chosetime.setText(getTime(date));
                arrive_time = getTime(date);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(ContextCompat.getColor(mContext, R.color.bg00))
                .setTextColorCenter(ContextCompat.getColor(mContext, R.color.themeColor)) //设置选中项的颜色
                .setTextColorOut(ContextCompat.getColor(mContext, R.color.black30)) //设置没有被选中项的颜色
                .setContentSize(18)
                .setDate(selectedDate)
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        pvTime.show();
    }

    /**
     * Formats in the device's default time zone as "yyyy-MM-dd HH:mm:ss".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Binds each GoodsBean row: its cover image, or the launcher icon when there is no URL, plus
     * title, quantity and price.
     */
    public class Casradapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

        public Casradapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {
            ImageView imageView = helper.getView(R.id.iv_goods);
            if (AtyUtils.hasText(item.getCover_image())) {
                AtyUtils.loadImageByUrl(mContext, item.getCover_image(), imageView);
            } else {
                imageView.setImageResource(R.mipmap.ic_launcher);
            }
            helper.setText(R.id.tv_name, item.getTitle());
            helper.setText(R.id.tv_number, "数量：x" + item.nums);
            helper.setText(R.id.tv_price, Constant.MONEY + item.getPrice());
        }
    }

    @Override
    protected void onResume() {
        // Requests user info on every resume, so returning from ChangePayPwd refreshes
        // has_paypassword.
        super.onResume();
        Getinfo();
    }

    public void Getinfo() {
        requestData("https://api.laundry.example/api/user/get_info", null);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String path) {
        switch (path) {
            case "https://api.laundry.example/api/user/get_info":
                UserBean userBean = JSON.parseObject(jsonObject + "", UserBean.class);
                has_paypassword = userBean.has_paypassword;//是否已设置支付密码
                surplus_number = userBean.surplus_number;//次卡剩余数
                // The card row is only ever made visible here, never hidden.
                if (surplus_number != 0) {
                    ll_jianka.setVisibility(View.VISIBLE);
                }
                break;
            case "https://api.laundry.example/api/order/create/v2":
                // Posts the Integer 2 on RxBus2 before payment starts.
                RxBus2.getInstance().post(2);
                ToastUtils.showShort("提交订单成功");
                order_number = jsonObject.getString("order_number");
                // A pay_way value outside "1" to "3" creates the order but starts no payment.
                switch (pay_way) {
                    case "1"://支付宝
                        orderInfo = jsonObject.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case "2"://微信
                        orderInfo = jsonObject.getString("order_info");
                        WXPayData wXOrderBean = JSON.parseObject(orderInfo, WXPayData.class);
                        wXPayUtils.genPayReq(wXOrderBean);
                        break;
                    case "3"://余额支付
                        // Refreshes user info, then asks for the password; the entered text goes
                        // to YuePay.
                        Getinfo();
                        final ShowpayWayPwd showpayWayPwd = new ShowpayWayPwd(mContext);
                        showpayWayPwd.setHintDialogListener(new HintDialogListener() {
                            @Override
                            public void clickConfirmButtons(int position, int position1, String edittext) {
                                YuePay(edittext);
                                showpayWayPwd.dismissDialog();
                            }
                        });
                        showpayWayPwd.showDialog();
                        break;
                }
                break;
            // Balance payment succeeded, so OrderList opens with "postion" 2, as in the other
            // success callbacks.
            case "https://api.laundry.example/api/payment/balance"://余额支付请求成功
                ToastUtils.showShort("支付成功");
                Intent intet = new Intent(mContext, OrderList.class);
                intet.putExtra("postion", 2);
                ActivityUtils.startActivity(intet);
                break;
            case "https://api.laundry.example/api/order/confirm/v2"://订单确认优惠带次卡
                // The amounts are shown as the strings received; only payable_amount is parsed,
                // since the insurance handler adds to it.
                service_fee = jsonObject.getString("service_fee");
                total_amount = jsonObject.getString("total_amount");
                totalDiscount = jsonObject.getString("total_discount");
                payable_amount = jsonObject.getDouble("payable_amount");
                tv_all_moey.setText(Constant.MONEY + total_amount);
                tv_service_fee.setText(Constant.MONEY + service_fee);
                tv_comiter_money.setText(Constant.MONEY + payable_amount);
                tv_totalDiscount.setText("-" + Constant.MONEY + totalDiscount);
                tv_relMoney.setText(Constant.MONEY + payable_amount);
                break;
            case "https://api.laundry.example/api/address/get_list"://选择地址列表获取
                // The first address in the list becomes the default selection, in the same way as
                // a GoodsBean bus event.
                adress = JSON.parseArray(jsonObject.getJSONArray("data_list").toJSONString(), GoodsBean.class);
                if (adress != null && adress.size() > 0) {
                    tv_chosemoney.setVisibility(View.GONE);
                    address_id = adress.get(0).getId();
                    tv_address.setText(adress.get(0).detail_address + adress.get(0).house_number);
                    tv_addressname.setText(adress.get(0).name + "      " + adress.get(0).phone);
                }
                break;
        }
    }

    /**
     * Needs order_number from the create-order response, so it can only be called after that
     * response arrives.
     */
    public void YuePay(String psw) {
        Map<String, String> map = new HashMap<>();
        map.put("paypassword", psw);
        map.put("order_number", order_number);
        requestData("https://api.laundry.example/api/payment/balance", map);
    }

    //优惠信息查询
    public void GetYouhui() {
        // Sends only the goods ids and the delivery mode; it runs at start, when the delivery mode
        // changes and after an address event.
        Map<String, String> map = new HashMap<>();
        map.put("ids", getids());
        map.put("delivery_way", delivery_way);
        requestData("https://api.laundry.example/api/order/confirm/v2", map);

    }

    public void getadtess() {
        Map<String, String> parm = new HashMap<>();
        // Asks for one page of up to 100000 entries.
        parm.put("page_index", "1");
        parm.put("page_size", "100000");
        requestData("https://api.laundry.example/api/address/get_list", parm);
    }
}
