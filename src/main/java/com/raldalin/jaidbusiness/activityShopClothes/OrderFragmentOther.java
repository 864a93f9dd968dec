/*
 * Shows a paged list of store orders, filtered by the tag given at construction. initView wires a
 * list adapter over the shared dementBeans list. setdata then loads page 1 and turns on pulling in
 * both directions. Pulling down, or a GOTO_LIST2 bus event, clears the list and reloads page 1,
 * while pulling up asks for the next page. getlist builds the query and requestDatas posts it,
 * appending each successful page to dementBeans and refreshing the adapter on the main thread.
 */
package com.raldalin.jaidbusiness.activityShopClothes;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.adapter.OrderAdapterOther;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.BaseNetObserver;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RetrofitUtils;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.DementBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

@SuppressLint("ValidFragment")
public class OrderFragmentOther extends BaseFragment {
    private PullToRefreshListView mRc;
    /**
     * Rows shown by the adapter; this same list object is handed to OrderAdapterOther, so it is
     * only cleared and appended in place, never replaced.
     */
    private List<DementBean> dementBeans;
    private OrderAdapterOther odOrderAdapter;
    /**
     * Page number starting at 1, sent with each request; pulling up raises it, a refresh resets it
     * to 1, and a failed request lowers it again.
     */
    private int page_index = 1;
    /**
     * Filter value sent as the "tag" parameter; ShopOrderList passes the tab index here.
     */
    private int tag ;
    public OrderFragmentOther(int tag) {
        this.tag = tag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shoporderfragment;
    }

    @Override
    protected void initView(View view) {
        mRc = view.findViewById(R.id.rc);
        dementBeans = new ArrayList<>();
        odOrderAdapter = new OrderAdapterOther(mContext, dementBeans);
        mRc.setAdapter(odOrderAdapter);
        setdata();
        // Each instance whose view has been built subscribes, so one GOTO_LIST2 post reloads every
        // created tab from page 1; other integer events are ignored.
        RxBus2.getInstance()
                .toObservable(Integer.class)
                .subscribe(new BaseObserver<Integer>(mTAG) {
                    @Override
                    public void onNext(Integer o) {
                        if (o.intValue()==RxBus2.GOTO_LIST2){
                            dementBeans.clear();
                            odOrderAdapter.notifyDataSetChanged();
                            page_index=1;
                            getlist();
                        }
                    }
                });

    }


    private void setdata() {

        getlist();


        // BOTH enables pull down, which restarts from page 1, and pull up, which fetches the next
        // page, on the same list.
        mRc.setMode(PullToRefreshBase.Mode.BOTH);
        mRc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The list is cleared before page_index is reset because success handling only
                // appends, so rows from old pages would otherwise stay in the reloaded list.
                dementBeans.clear();
                odOrderAdapter.notifyDataSetChanged();
                page_index = 1;
                getlist();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The page is raised before the request; onFailed lowers it again so the same page
                // is asked for next time.
                page_index++;
                getlist();
            }


        });
    }

    public void getlist() {
        LogUtils.i("获取数据");
        Map<String, String> m = new HashMap<>();
        // All values are sent as strings; the coordinates are read from the APP statics at call
        // time, and each page holds up to 30 rows.
        m.put("tag", ""+tag);
        m.put("longitude",""+ APP.longitude );
        m.put("latitude",""+APP.latitude);
        m.put("page_index", "" + page_index);
        m.put("page_size", "30");
        requestDatas("https://api.orders.example/api/user/store/get_order_list", m);
    }

    protected void requestDatas(String Url, Map<String, String> m) {
        // The stored token and the same parameter map feed Constant.getHeaderMap, and the map is
        // also serialised with fastjson as the JSON request body.
        final String token = SPUtils.getInstance().getString("key_token");
        String json = com.alibaba.fastjson.JSONObject.toJSONString(m);
        LogUtils.i(tag+"////tag"+json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The request runs on an IO thread and the callbacks on the Android main thread, which
        // lets them touch the adapter and the list view.
        RetrofitUtils.getInstance()
                .getService()
                .requestData(Constant.getHeaderMap(token, m), Url, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver(Url) {
                    @Override
                    public void onSuccess(String t) throws JSONException {
                        LogUtils.i(t);
                        if (AtyUtils.hasText(t)) {
                            JSONObject jsonObject = JSON.parseObject(t);
                            if (jsonObject != null) {
                                // data_count is treated as the total number of orders: zero
                                // empties the list, and any other value is compared with the rows
                                // already held.
                                int data_count = jsonObject.getInteger("data_count");
                                if (data_count == 0) {
                                    dementBeans.clear();
                                    odOrderAdapter.notifyDataSetChanged();
                                    mRc.onRefreshComplete();
                                } else {
                                    // When the list already holds data_count rows, the page is
                                    // dropped and only the refresh indicator stops. Example with
                                    // data_count 45: page 1 adds 30 (30 ≠ 45), page 2 adds 15 (now
                                    // 45), and a further pull up sees 45 == 45 and adds nothing.
                                    if (dementBeans.size() != data_count) {
                                        mRc.onRefreshComplete();
                                        JSONArray payDomains = jsonObject.getJSONArray("data_list");
                                        List<DementBean> domains = JSON.parseArray(payDomains.toJSONString(), DementBean.class);
                                        dementBeans.addAll(domains);
                                        // Every row, not just the new ones, gets its item type set
                                        // again: status 1 maps to type 1 and any other status to
                                        // type 2.
                                        for (int i = 0; i < dementBeans.size(); i++) {
                                            if (dementBeans.get(i).enum_order_status == 1) {
                                                dementBeans.get(i).setItemType(1);
                                            } else {
                                                dementBeans.get(i).setItemType(2);
                                            }
                                        }
                                        odOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        mRc.onRefreshComplete();
                                    }
                                }
                            }
                        }


                    }

                    @Override
                    public void onFailed(String message, int code) {
                        // The pull ends, and a failed page is asked for again by the next pull up.
                        mRc.onRefreshComplete();
                        // Page 1 is never lowered, so page_index stays at least 1.
                        if (page_index > 1) {
                            page_index--;
                        }
                        httpReturnError(message);

                    }
                });

    }
}
