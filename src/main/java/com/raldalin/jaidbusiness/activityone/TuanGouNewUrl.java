/*
 * Shows one group-buy, looked up by the id passed as the "pid" extra, and lets the user join it
 * and pay. initdata makes this activity the listener of the Alipay and WeChat pay helpers, then
 * requests the group info and the share data. httpReturnSucceed handles each reply according to
 * its request URL. Joining goes from a pay-way dialog to the join request, then to the pay path
 * picked by the stored pay_way. A balance payment needs a second request that carries the
 * order_number kept from the join reply, and all three success paths show a toast and post a
 * refresh event.
 */
package com.raldalin.jaidbusiness.activityone;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.ShareBean;
import com.raldalin.jaidbusiness.bean.TuanGouBeanNew;
import com.raldalin.jaidbusiness.pop.SharedPop;
import com.raldalin.jaidbusiness.pop.ShowpayWay;
import com.raldalin.jaidbusiness.pop.ShowpayWayPwd;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.TimeUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.view.TuanCountDownView;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuanGouNewUrl extends BaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {

    /**
     * Null until the share-data reply arrives, so until then the invite button does nothing.
     */
    private ShareBean shareBean;
    private ImageView iv1;
    private TextView tv_title;
    private TextView tv_money;
    private TextView tv_supt;
    private TextView tv_loser;
    private RecyclerView iv_rec;
    private Myadapter myadapter;
    /**
     * Starts empty in initView and is replaced by the member list from the get_info reply.
     */
    private List<TuanGouBeanNew.PeopleListBean> people_list;
    private TuanCountDownView mTuanCountDownView;
    private TuanGouBeanNew tuanGouBeanNew;
    /**
     * Group id from the intent; it is sent as "id" for get_info and as "parent_group_id" for join,
     * and it is appended to the share url as gpid.
     */
    private String pid;
    /**
     * The dialog's pay type kept as a string, so type 2 becomes "2"; the join reply reads it to
     * choose the pay path, so it has to be set before comitinfo runs.
     */
    private String pay_way;
    private ImageView iv_yaoqing;
    private SharedPop sharedPop;
    private ImageView iv_cantuan;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tuangounews;
    }

    @Override
    protected void initView() {
        pid = getIntent().getStringExtra("pid");
        setTitleText("团购详情");
        iv1 = (ImageView) findViewById(R.id.iv1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_supt = (TextView) findViewById(R.id.tv_supt);
        tv_loser = (TextView) findViewById(R.id.tv_loser);
        iv_yaoqing = (ImageView) findViewById(R.id.iv_yaoqing);
        iv_cantuan = (ImageView) findViewById(R.id.iv_cantuan);
        iv_rec = (RecyclerView) findViewById(R.id.iv_rec);
        mTuanCountDownView = (TuanCountDownView) findViewById(R.id.mTuanCountDownView);

        AtyUtils.InitRecyclerView(mContext, iv_rec, 2);

        // The adapter starts on an empty list, so the grid stays blank until the get_info reply
        // arrives.
        people_list = new ArrayList<>();
        myadapter = new Myadapter(R.layout.item_image, people_list);
        iv_rec.setAdapter(myadapter);
    }

    @Override
    protected void initdata() {
        // Both pay helpers report their results back through the listener methods of this
        // activity.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
        GetNews();
        get_share_data();

    }

    @Override
    protected void setListener() {
        iv_cantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay-way dialog is created once and reused, but its listener is set again on
                // every click.
                if (showpayWay == null) {
                    showpayWay = new ShowpayWay(mContext);
                }
                showpayWay.setHintDialogListener(new HintDialogListener() {
                    @Override
                    public void clickConfirmButtons(int type, int position, String content) {
                        // Stored before the request is sent, because the join reply needs it to
                        // pick how to pay.
                        pay_way = "" + type;
                        comitinfo(type);
                    }
                });
                showpayWay.showDialog();
            }
        });
        iv_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareBean != null) {
                    sharedPop = new SharedPop(mContext, shareBean);
                    sharedPop.show(view);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The tag stays null until a get_info reply has started the timer, so the check skips the
        // cancel in that case; cancelling stops ticks from reaching the view once the activity is
        // gone.
        if (mTuanCountDownView.getTag() != null) {
            ((CountDownTimer) mTuanCountDownView.getTag()).cancel();
        }
        super.onDestroy();
    }

    public void get_share_data() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        requestData("https://api.shop.example/api/groupbuy/get_share_data", map);
    }
    /**
     * Shows the loading indicator and asks to join group pid with the chosen pay type; the join
     * case of httpReturnSucceed handles the reply.
     */
    public void comitinfo( int payway) {
        ShowLoading();
        Map<String, String> map = new HashMap<>();
        map.put("parent_group_id", pid);
        map.put("payment_way", payway + "");
        requestData("https://api.shop.example/api/groupbuy/join", map);
    }

    public void GetNews() {
        Map<String, String> map = new HashMap<>();
        map.put("id", pid);
        requestData("https://api.shop.example/api/groupbuy/get_info", map);
    }

    private WXPay wXPayUtils;
    private String orderInfo;
    private ShowpayWay showpayWay;
    /**
     * Order number from the join reply; YuePay sends it together with the balance password.
     */
    private String order_number;
    private AliPayV2 mAliPayV2;

    /**
     * Picks the branch by the request URL passed as apiName, and the base class is called after
     * the branch has run.
     */
    @Override
    protected void httpReturnSucceed(JSONObject data, String apiName) {
        switch (apiName) {
            case "https://api.shop.example/api/groupbuy/join":
                order_number = data.getString("order_number");
                // A pay_way with no matching case starts no payment, although order_number has
                // already been stored.
                switch (pay_way) {
                    case "1"://支付宝
                        orderInfo = data.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case "2"://微信
                        orderInfo = data.getString("order_info");
                        // For WeChat the order_info string is itself JSON, so it is parsed into
                        // WXPayData before the pay request is built.
                        wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                        break;
                    case "3"://余额
                        // A balance payment first asks for the pay password; the third argument of
                        // the dialog callback carries it into YuePay.
                        ShowpayWayPwd showpayWayPwd = new ShowpayWayPwd(mContext);
                        showpayWayPwd.setHintDialogListener(new HintDialogListener() {
                            @Override
                            public void clickConfirmButtons(int type, int position, String pwd) {
                                YuePay(pwd);
                                showpayWayPwd.dismissDialog();
                            }
                        });
                        showpayWayPwd.showDialog();
                        break;
                }
                break;
            case "https://api.shop.example/api/groupbuy/get_info":
                // The header, grid, countdown and buttons are all filled from this one reply.
                tuanGouBeanNew = JSON.parseObject(data.toString(), TuanGouBeanNew.class);
                people_list = tuanGouBeanNew.getPeople_list();
                myadapter.setNewData(people_list);
                // Only card types 1 and 2 set an image; any other value keeps the layout's default.
                switch (tuanGouBeanNew.getEnum_vipcard_type()) {
                    case 1:
                        iv1.setImageResource(R.mipmap.img_tuangou_yueka);
                        break;
                    case 2:
                        iv1.setImageResource(R.mipmap.img_tuangou_nianka);
                        break;
                }
                tv_title.setText(tuanGouBeanNew.getTitle());
                tv_money.setText(Constant.MONEY + tuanGouBeanNew.getPrice());
                tv_supt.setText("参团人数：" + tuanGouBeanNew.getMax_people() + "人");
                tv_loser.setText(tuanGouBeanNew.getSurplus_people() + "");
                // The countdown length is the gap from now to the expire time, as computed by the
                // view; each tick at 1000 ms steps pushes the remaining milliseconds to the view.
                String nowString = TimeUtils.getNowString();
                long allTime = mTuanCountDownView.getTimeDifferenceMillis(nowString, tuanGouBeanNew.getExpire_time());
                CountDownTimer timer = new CountDownTimer(allTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTuanCountDownView.setTime(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                timer.start();
                // The timer is stored as the view's tag so that onDestroy can cancel it.
                mTuanCountDownView.setTag(timer);
                // A user already in the group sees the invite button, and anyone else sees the
                // join button.
                if (tuanGouBeanNew.is_in_group) {
                    iv_yaoqing.setVisibility(View.VISIBLE);
                    iv_cantuan.setVisibility(View.GONE);
                } else {
                    iv_yaoqing.setVisibility(View.GONE);
                    iv_cantuan.setVisibility(View.VISIBLE);
                }
                break;
            // Reply to YuePay, which means the balance payment went through.
            case "https://api.shop.example/api/payment/balance":
                ToastUtils.showShort("团购成功");
                notyfi();
                break;
            case "https://api.shop.example/api/groupbuy/get_share_data":
                shareBean = JSON.parseObject(data.toString(), ShareBean.class);
                // The group id is appended as gpid, so a share url ending in "?a=b" with pid 7
                // becomes "?a=b&gpid=7".
                shareBean.setShare_url(shareBean.getShare_url() + "&gpid=" + pid);
                break;
        }
        super.httpReturnSucceed(data, apiName);
    }

    /**
     * Relies on order_number from an earlier join reply and on the password typed into the balance
     * dialog.
     */
    public void YuePay(String pass) {
        Map<String, String> map = new HashMap<>();
        map.put("paypassword", pass);
        map.put("order_number", order_number);
        requestData("https://api.shop.example/api/payment/balance", map);
    }

    @Override
    public void aliAuthV2Success(String resultCode) {
        ToastUtils.showShort("团购成功");
        notyfi();
    }

    @Override
    public void aliAuthV2Failed() {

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

    /**
     * Posts TUANGOU_flush on RxBus2; it is called after each successful payment.
     */
    public void notyfi() {
        RxBus2.getInstance().post(RxBus2.TUANGOU_flush);
    }

    /**
     * Binds each group member to an item_image cell.
     */
    public class Myadapter extends BaseQuickAdapter<TuanGouBeanNew.PeopleListBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<TuanGouBeanNew.PeopleListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TuanGouBeanNew.PeopleListBean item) {
            ImageView iv_logo = helper.getView(R.id.iv_logo);
            // The avatar is loaded only when hasText holds for the user id text; otherwise
            // the cell shows the add image.
            if (AtyUtils.hasText(item.getUser_id() + "")) {
                AtyUtils.loadImageByUrl(mContext, item.getAvatar_url(), iv_logo);
            } else {
                iv_logo.setImageResource(R.mipmap.addimg_1x);
            }

        }
    }

}
