/*
 * Shows orders for one tab and lets the user open, cancel or pay each one. Pages load through
 * requestDatas, which sends its own JSON-body request and handles the response itself, so
 * httpReturnSucceed covers only paying and user info. Paying runs in steps: ShowpayWay picks a
 * way, the paynow response branches on the stored pay_way, and way 3 asks for a password and calls
 * YuePay. A successful payment from any path, or a GOTO_LIST event on RxBus2, clears the list and
 * reloads from page 1. has_paypassword is refreshed on every onResume and decides whether way 3
 * can proceed.
 */
package com.raldalin.jaidbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Actvityorder.OrderNews;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityuser.ChangePayPwd;
import com.raldalin.jaidbusiness.adapter.OrderAdapter;
import com.raldalin.jaidbusiness.alipay.AliPayV2;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.BaseNetObserver;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RetrofitUtils;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.pop.ShowpayWay;
import com.raldalin.jaidbusiness.pop.ShowpayWayPwd;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.Interface.HintDialogListener;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.view.SpacesItemDecoration;
import com.raldalin.jaidbusiness.wxapi.WXPay;
import com.raldalin.jaidbusiness.wxapi.WXPayData;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * One tab of the order list, filtered by the tag passed to the constructor and sent with every
 * list request. The tag is kept in the arguments, so a tab the system restores keeps it.
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends BaseFragment implements WXPay.OnWxPayResultListener, AliPayV2.OnAliAuthV2ResultListener {
    /**
     * The public no-argument constructor lets the system recreate the fragment; the tag then comes
     * from the saved arguments.
     */
    private RecyclerView mRc;
    private List<DementBean> dementBeans;
    private OrderAdapter odOrderAdapter;
    private int page_index = 1;
    /**
     * Order tab filter read from the arguments in initView; 0 until then.
     */
    private int tag = 0;
    /**
     * Payment way chosen in the dialog, read when the paynow response arrives; -1 means none
     * chosen yet.
     */
    private int pay_way;
    /**
     * Order chosen for payment, kept for the later balance request in YuePay.
     */
    private String order_number;
    private AliPayV2 mAliPayV2;
    private WXPay wXPayUtils;
    /**
     * Updated by the user-info response on each resume; false until the first response.
     */
    private boolean has_paypassword;
    private String orderInfo;


    public OrderFragment() {
    }

    public OrderFragment(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    protected void initView(View view) {
        // getArguments is non-null only when the fragment was built with OrderFragment(int) or
        // restored from it.
        tag = getArguments().getInt("tag");
        mRc = view.findViewById(R.id.rc);
        mRc.setLayoutManager(new LinearLayoutManager(mContext));
        mRc.addItemDecoration(new SpacesItemDecoration(AtyUtils.dip2px(mContext, 10)));
        dementBeans = new ArrayList<>();
        odOrderAdapter = new OrderAdapter(R.layout.item_order, dementBeans);
        mRc.setAdapter(odOrderAdapter);
        page_index = 1;
        setdata();
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(OrderFragment.this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(OrderFragment.this);
        // Any Integer posted on RxBus2 reaches this observer, but only GOTO_LIST triggers a reload
        // from page 1.
        RxBus2.getInstance().toObservable(Integer.class).subscribe(new BaseObserver<Integer>(mTAG) {
            @Override
            public void onNext(Integer o) {
                if (o == RxBus2.GOTO_LIST) {
                    dementBeans.clear();
                    odOrderAdapter.notifyDataSetChanged();
                    page_index = 1;
                    getlist();
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads user info on every resume so has_paypassword reflects a pay password set in
        // ChangePayPwd.
        Getinfo();
    }

    public void Getinfo() {
        requestData("https://api.shop.example/api/user/get_info", null);
    }


    private void setdata() {
        getlist();
        odOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dementBeans, the same list the adapter was built with.
                DementBean item = dementBeans.get(position);

                switch (view.getId()) {
                    case R.id.ll_father:
                    case R.id.iv_new:
                        Intent intent1 = new Intent(mContext, OrderNews.class);
                        intent1.putExtra("id", item.id);
                        ActivityUtils.startActivity(intent1);
                        break;
                    case R.id.iv_canlse:
                        Map<String, String> map = new HashMap<>();
                        map.put("id", item.id);
                        // The row is removed at once, not when the cancel response arrives; that
                        // response has no case in httpReturnSucceed.
                        PutrequestData("https://api.shop.example/api/order/cancel", map);
                        dementBeans.remove(item);
                        odOrderAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_pay:
                        // Cleared before the dialog so an earlier order's way or number is not
                        // reused if this payment never starts.
                        pay_way = -1;
                        order_number = "";
                        ShowpayWay showpayWay = new ShowpayWay(mContext);
                        showpayWay.setHintDialogListener(new HintDialogListener() {
                            @Override
                            public void clickConfirmButtons(int type, int id, String pwd) {
                                pay_way = type;
                                // Way 3 without a pay password opens ChangePayPwd and leaves the
                                // dialog open; no request is sent.
                                if (pay_way == 3 && !has_paypassword) {
                                    ActivityUtils.startActivity(ChangePayPwd.class);
                                } else {
                                    Map<String, String> param = new HashMap<>();
                                    param.put("order_number", item.order_number);
                                    param.put("payment_way", type + "");
                                    order_number = item.order_number;
                                    requestData("https://api.shop.example/api/order/paynow", param);
                                    // The dialog closes only after the paynow request has been
                                    // sent.
                                    showpayWay.dismissDialog();
                                }
                            }
                        });
                        showpayWay.showDialog();
                        break;
                }

            }
        });

        odOrderAdapter.setOnLoadMoreListener(() -> {
            page_index++;
            getlist();
        }, mRc);

    }

    /**
     * Pages hold 30 orders; requestDatas handles the response itself rather than through
     * httpReturnSucceed.
     */
    public void getlist() {
        Map<String, String> param = new HashMap<>();
        param.put("tag", tag + "");
        param.put("page_index", page_index + "");
        param.put("page_size", "30");
        requestDatas("https://api.shop.example/api/order/get_list", param);

    }

    /**
     * Uses order_number stored when paynow was sent, so it relies on that request having come
     * first.
     */
    public void YuePay(String paypassword) {
        Map<String, String> param = new HashMap<>();
        param.put("paypassword", paypassword);
        param.put("order_number", order_number);
        requestData("https://api.shop.example/api/payment/balance", param);
    }

    @Override
    protected void httpReturnSucceed(JSONObject obj, String url) {
        switch (url) {
            case "https://api.shop.example/api/order/paynow":
                // Branches on the way stored when the request was sent; the response's own content
                // does not choose the branch.
                switch (pay_way) {
                    case 1:
                        orderInfo = obj.getString("order_info");
                        mAliPayV2.payV2(orderInfo);
                        break;
                    case 2:
                        orderInfo = obj.getString("order_info");
                        WXPayData wxPayData = JSON.parseObject(orderInfo, WXPayData.class);
                        wXPayUtils.genPayReq(wxPayData);
                        break;
                    case 3:
                        // final because the anonymous listener below closes the dialog it was
                        // attached to.
                        final ShowpayWayPwd showpayWayPwd = new ShowpayWayPwd(mContext);
                        showpayWayPwd.setHintDialogListener(new HintDialogListener() {
                            @Override
                            public void clickConfirmButtons(int type, int id, String pwd) {
                                YuePay(pwd);
                                showpayWayPwd.dismissDialog();
                            }
                        });
                        showpayWayPwd.showDialog();
                        break;
                }

                break;

            case "https://api.shop.example/api/user/get_info":
                // The whole response object is parsed as UserBean; only its pay-password flag is
                // kept.
                UserBean userBean = JSON.parseObject(obj.toString(), UserBean.class);
                has_paypassword = userBean.has_paypassword;
                break;
            case "https://api.shop.example/api/payment/balance":
                ToastUtils.showShort("支付成功");
                dementBeans.clear();
                odOrderAdapter.notifyDataSetChanged();
                page_index = 1;
                getlist();
                break;
        }
    }


    /**
     * Builds headers from the stored "key_token" token and the same map, and sends the map as a
     * JSON body; observeOn main thread keeps the adapter updates on the UI thread.
     */
    protected void requestDatas(final String url, Map<String, String> map) {
        Map<String, String> headerMap;

        String token = SPUtils.getInstance().getString("key_token");
        headerMap = Constant.getHeaderMap(token, map);
        String json = JSONObject.toJSONString(map);
        LogUtils.i(tag + "////tag" + json);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);

        RetrofitUtils.getInstance().getService().requestData(headerMap, url, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver(url) {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        LogUtils.i(result);
                        if (AtyUtils.hasText(result)) {
                            JSONObject jsonObject = JSON.parseObject(result);
                            if (jsonObject != null) {
                                // Total orders for this tab. Example with 45: page 1 gives 0 vs 45
                                // and appends 30; page 2 gives 30 vs 45 and appends 15; the next
                                // load-more finds 45 equal to 45 and ends.
                                int data_count = jsonObject.getInteger("data_count");
                                // With zero orders both checks end paging: this block, then the
                                // size check where 0 equals 0.
                                if (data_count == 0) {
                                    odOrderAdapter.loadMoreComplete();
                                    odOrderAdapter.loadMoreEnd();
                                    odOrderAdapter.notifyDataSetChanged();
                                }
                                if (dementBeans.size() != data_count) {
                                    odOrderAdapter.loadMoreComplete();
                                    List<DementBean> pageBeans = JSON.parseArray(jsonObject.getJSONArray("data_list").toJSONString(), DementBean.class);
                                    dementBeans.addAll(pageBeans);
                                    // Item types are reassigned for the whole list after each
                                    // page: status 1 gets type 1, any other status gets type 2.
                                    for (int i = 0; i < dementBeans.size(); i++) {
                                        if (dementBeans.get(i).enum_order_status == 1) {
                                            dementBeans.get(i).setItemType(1);
                                        } else {
                                            dementBeans.get(i).setItemType(2);
                                        }
                                    }
                                    odOrderAdapter.notifyDataSetChanged();
                                    // Ends paging when the loaded size still differs from the
                                    // total but the server returns an empty page, as can happen
                                    // after a cancelled row is removed locally.
                                    if (pageBeans.isEmpty()) {
                                        odOrderAdapter.loadMoreEnd();
                                    }
                                } else {
                                    odOrderAdapter.loadMoreEnd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error, int code) {
                        // Failures go to the base class error handler.
                        httpReturnError(error);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_orderfragment;
    }


    /**
     * Same reload as a balance payment: clear the list, go back to page 1 and fetch again.
     */
    @Override
    public void payWxSuccess() {
        AtyUtils.showShort(mActivity, "支付成功", false);
        dementBeans.clear();
        odOrderAdapter.notifyDataSetChanged();
        page_index = 1;
        getlist();
    }

    /**
     * A cancelled or failed payment leaves the list and the stored order as they are.
     */
    @Override
    public void payWxCancel() {

    }

    @Override
    public void payWxFailed() {

    }

    /**
     * Called by mAliPayV2 on success; the authResult text is not read.
     */
    @Override
    public void aliAuthV2Success(String authResult) {
        AtyUtils.showShort(mActivity, "支付成功", false);
        dementBeans.clear();
        odOrderAdapter.notifyDataSetChanged();
        page_index = 1;
        getlist();
    }

    @Override
    public void aliAuthV2Failed() {

    }

}
