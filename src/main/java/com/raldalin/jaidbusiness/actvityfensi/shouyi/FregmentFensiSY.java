/*
 * Loads a paged list of fans into a RecyclerView and shows summary totals above it. initView
 * resets the list and the page, binds Myadapter to fensiBeans, sends the first getlist and
 * registers a load-more callback that bumps page_index and calls getlist again. Responses arrive
 * in httpReturnSucceed. It refreshes the recommended-count and total-commission labels, then
 * appends the page or ends loading by comparing the list size with the server's data_count.
 */
package com.raldalin.jaidbusiness.actvityfensi.shouyi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.bean.FensiBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tab index comes in through a constructor argument, kept in the fragment's arguments.
 */
@SuppressLint("ValidFragment")
public class FregmentFensiSY extends BaseFragment {

    private RecyclerView rc_list;
    private List<FensiBean> fensiBeans;
    private Myadapter myadapter;
    private TextView tv_number, tv_shouyi;
    /**
     * 1-based. It is bumped before each load-more request and starts again with a new view.
     */
    private int page_index = 1;
    private int tag;

    /**
     * Lets Android recreate the fragment with no arguments passed in; tag still comes back because
     * the index-taking constructor stores it in the arguments Bundle, which the system restores.
     */
    public FregmentFensiSY() {
    }

    public FregmentFensiSY(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fregmentfensi;
    }

    @Override
    protected void initView(View view) {
        // Requires arguments that hold "tag"; a fragment built with the empty constructor and
        // never given arguments gets null from getArguments here.
        tag = getArguments().getInt("tag");
        rc_list = (RecyclerView) view.findViewById(R.id.rc_list);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_shouyi = (TextView) view.findViewById(R.id.tv_shouyi);
        fensiBeans = new ArrayList<>();
        page_index = 1;
        AtyUtils.InitRecyclerView(mContext, rc_list, 1);
        myadapter = new Myadapter(R.layout.item_fensi, fensiBeans);
        rc_list.setAdapter(myadapter);
        getlist();
        // Registered after the first request. BaseQuickAdapter calls it when rc_list is scrolled
        // to its end, and each call asks for the next page.
        myadapter.setOnLoadMoreListener(() -> {
            page_index++;
            getlist();
        }, rc_list);

    }

    public void getlist() {
        LogUtils.i("获取数据");
        Map<String, String> params = new HashMap<>();
        // The ints are added before the string concatenation: tag 0 sends "1" and tag 1 sends "2".
        params.put("tag", tag+1+"");
        params.put("page_index", page_index + "");
        // Each request asks for 30 rows.
        params.put("page_size", "30");
        requestData("https://api.shopapp.example/api/user/store/get_fans_list", params);
    }


    /**
     * Kept from the latest response and shown in tv_number and tv_shouyi.
     */
    private String  recomment_count;
    private String sum_commission;

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shopapp.example/api/user/store/get_fans_list":
                if (jsonObject != null) {
                    // data_count is read as the server total; getInteger returns an Integer, and
                    // unboxing it throws if the key is absent.
                    int data_count = jsonObject.getInteger("data_count");
                     recomment_count = jsonObject.getString("recomment_count");
                     sum_commission = jsonObject.getString("sum_commission");
                    // The summary labels are rewritten on every page response, not only the first.
                    tv_number.setText("已推荐："+recomment_count+"人");
                    tv_shouyi.setText("总收益："+Constant.MONEY + sum_commission);
                    // Worked example: with data_count 45, the first response appends 30 rows and
                    // the page-2 response appends 15 to reach 45. The page-3 response then finds
                    // 45 equal to 45 and calls loadMoreEnd instead of appending.
                    if (fensiBeans.size() != data_count) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data_list");
                        List<FensiBean> pageBeans = JSON.parseArray(jsonArray.toJSONString(), FensiBean.class);
                        // Appends to the field, which is the list Myadapter was built on.
                        // pageBeans holds only this page.
                        this.fensiBeans.addAll(pageBeans);
                        // loadMoreComplete lets the adapter fire the load-more callback again on
                        // the next scroll to the end; notifyDataSetChanged redraws with the
                        // appended rows.
                        myadapter.loadMoreComplete();
                        myadapter.notifyDataSetChanged();
                    } else {
                        // loadMoreEnd stops further load-more callbacks for this adapter.
                        myadapter.loadMoreEnd();
                    }


                }
                break;


        }
        // The base class handler runs after the list is updated, whatever the URL.
        super.httpReturnSucceed(jsonObject, url);
    }

    /**
     * Fills one item_fensi row per FensiBean: an avatar loaded through AtyUtils, the name, the
     * time and change_commission prefixed with "+".
     */
    public class Myadapter extends BaseQuickAdapter<FensiBean, BaseViewHolder> {


        public Myadapter(int layoutResId, @Nullable List<FensiBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FensiBean item) {
            ImageView view = helper.getView(R.id.iv_logo);
            AtyUtils.loadImageByUrl(mContext,item.avatar_url,view);
            helper.setText(R.id.tv_name,item.nick_name)
                    .setText(R.id.tv_time,item.add_time)
                    .setText(R.id.tv_mony,"+"+item.change_commission);
        }
    }


}
