/*
 * Lets the user pick a pickup store for an order and hands the choice back over RxBus2. Stores
 * come from order/get_store_list, requested once a location fix arrives in LoctionSucsess and
 * again for each LocationGpsBean posted on the bus, e.g. after ChoseLoction. Each response
 * replaces both order_adresses and the adapter data, and tapping an item's iv_chose posts that
 * Order_adress and closes the screen.
 */
package com.raldalin.jaidbusiness.Actvityorder;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.MapBaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.LocationGpsBean;
import com.raldalin.jaidbusiness.bean.Order_adress;
import com.raldalin.jaidbusiness.map.ChoseLoction;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZitiDizhi extends MapBaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Taken from the "ids" intent extra; only the bus-triggered store request sends it.
     */
    private String ids;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_zitidizhi;
    }

    private Myadapter myadapter;
    /**
     * Replaced by each store-list response; click positions index into it, matching the adapter
     * because setNewData receives the same list.
     */
    private List<Order_adress> order_adresses;
    @BindView(R.id.top)
    LinearLayout top;
    @BindView(R.id.tv_loction)
    TextView tv_loction;

    @Override
    protected void initView() {
        ids = getIntent().getStringExtra("ids");
        setTitleText("选择自提地址");
        order_adresses = new ArrayList<>();
        myadapter = new Myadapter(R.layout.item_adressorder, new ArrayList<>());
        AtyUtils.InitRecyclerView(mContext, recyclerView, 1);
        recyclerView.setAdapter(myadapter);
        // Subscribing in initView means the listener exists before the top row can open
        // ChoseLoction.
        innitbus();
    }

    public void innitbus() {
        // A LocationGpsBean event, e.g. from ChoseLoction, reloads the store list for that
        // location. Coordinates are passed through get4Point.
        RxBus2.getInstance().toObservable(LocationGpsBean.class).subscribe(new BaseObserver<LocationGpsBean>(mTAG) {
            @Override
            public void onNext(LocationGpsBean locationGpsBean) {
                if (locationGpsBean != null) {
                    tv_loction.setText(locationGpsBean.address);
                    Map<String, String> map = new HashMap<>();
                    map.put("ids", ids);
                    map.put("delivery_way", "2");
                    map.put("longitude", AtyUtils.get4Point((locationGpsBean.pt.longitude)));
                    map.put("latitude", AtyUtils.get4Point(locationGpsBean.pt.latitude));
                    requestData("https://api.orders.example/api/order/get_store_list", map);
                }
            }
        });
    }

    @Override
    protected void initdata() {
        // The resulting fix is handled in LoctionSucsess below.
        locationService.start();
    }

    @Override
    protected void setListener() {

        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(new Intent(mContext, ChoseLoction.class));
            }
        });

        myadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_chose:
                        // The chosen address is posted first, then marked chosen and the list
                        // refreshed, before the screen finishes.
                        RxBus2.getInstance().post(order_adresses.get(position));
                        order_adresses.get(position).ischose = true;
                        myadapter.notifyDataSetChanged();
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void LoctionSucsess(BDLocation bdLocation) {
        // The base handling runs before this request is built.
        super.LoctionSucsess(bdLocation);
        LogUtils.i("定位成功");
        Map<String, String> map = new HashMap<>();
        // Coordinates here are plain double-to-string concatenation, e.g. 116.404 becomes
        // "116.404", while the bus path rounds them through get4Point.
        map.put("longitude", bdLocation.getLongitude() + "");
        map.put("latitude", bdLocation.getLatitude() + "");
        requestData("https://api.orders.example/api/order/get_store_list", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject data, String url) {
        switch (url) {
            case "https://api.orders.example/api/order/get_store_list":
                // The store list is the "data_list" array of the response, parsed into
                // Order_adress objects.
                order_adresses = JSON.parseArray(data.getJSONArray("data_list").toJSONString(), Order_adress.class);
                if (order_adresses != null && order_adresses != null)
                    myadapter.setNewData(order_adresses);
                break;
        }

        // The base handler also receives every response, after this switch.
        super.httpReturnSucceed(data, url);
    }

    public class Myadapter extends BaseQuickAdapter<Order_adress, BaseViewHolder> {
        public Myadapter(int layoutResId, @Nullable List<Order_adress> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Order_adress item) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_address, item.getAll_address());
            helper.setText(R.id.tv_phone, item.getPhone());
            helper.setText(R.id.tv_juli, "距离：" + item.getDistance());
            // Registering iv_chose as a child click is what makes onItemChildClick fire for it.
            helper.addOnClickListener(R.id.iv_chose);
            // The icon reflects ischose, which is set only when an item is picked.
            helper.setImageResource(R.id.iv_chose, item.ischose ? R.mipmap.ic_pay_selected : R.mipmap.ic_pay_unselected);
        }
    }


}
