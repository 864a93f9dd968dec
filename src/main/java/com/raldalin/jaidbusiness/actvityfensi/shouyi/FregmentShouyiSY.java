/*
 * Loads the income ranking page by page into a numbered RecyclerView. initView resets state, binds
 * Myadapter to fensiBeans, sends the first getlist and hooks load-more to bump page_index and
 * request again. Each response posts its row value on RxBus2 as a String. It then appends the
 * page, or ends loading when the list size already equals data_count or the page is empty.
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
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.base.RxBus2;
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
 * Must be built with the int constructor so that "tag" is in the arguments; the empty constructor
 * serves system recreation, which restores those arguments.
 */
@SuppressLint("ValidFragment")
public class FregmentShouyiSY extends BaseFragment {

    private RecyclerView rc_list;
    private List<FensiBean> fensiBeans;
    private Myadapter myadapter;
    /**
     * 1-based page number; reset in initView and increased before each load-more request.
     */
    private int page_index = 1;
    private int tag;

    public FregmentShouyiSY() {
    }

    public FregmentShouyiSY(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fregmentfens;
    }

    @Override
    protected void initView(View view) {
        // getArguments() must be non-null and hold a "tag" entry, which the int constructor
        // provides.
        tag = getArguments().getInt("tag");
        rc_list = (RecyclerView) view.findViewById(R.id.rc_list);
        fensiBeans = new ArrayList<>();
        page_index = 1;
        AtyUtils.InitRecyclerView(mContext, rc_list, 1);
        myadapter = new Myadapter(R.layout.item_shouye, fensiBeans);
        rc_list.setAdapter(myadapter);
        getlist();
        // BaseQuickAdapter invokes this when rc_list is scrolled to its end; page_index rises
        // first, so getlist asks for the next page.
        myadapter.setOnLoadMoreListener(() -> {
            page_index++;
            getlist();
        }, rc_list);

    }

    public void getlist() {
        LogUtils.i("获取数据");
        Map<String, String> params = new HashMap<>();
        // The tab index plus one is added as ints before it becomes text: tag 0 sends "1" and tag
        // 1 sends "2".
        params.put("tag", tag + 1 + "");
        params.put("page_index", page_index + "");
        params.put("page_size", "30");
        requestData("https://api.shopapp.example/api/user/store/get_income_ranking", params);
    }

    /**
     * Latest "row" value from the server, read as a string and posted on RxBus2 with each
     * response.
     */
    private String row;

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shopapp.example/api/user/store/get_income_ranking":
                if (jsonObject != null) {
                    int data_count = jsonObject.getInteger("data_count");
                    row = jsonObject.getString("row");
                    // Posted as a String, the event type MyShouye subscribes to for its tv_paiming
                    // label. This happens for every page and before the list checks.
                    RxBus2.getInstance().post(row);
                    if (fensiBeans.size() != data_count) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data_list");
                        List<FensiBean> pageBeans = JSON.parseArray(jsonArray.toJSONString(), FensiBean.class);
                        // An empty page ends loading even when the size check expected more; the
                        // early return also skips the base class handler for this response.
                        if (pageBeans.size() == 0) {
                            myadapter.loadMoreEnd();
                            return;
                        }
                        this.fensiBeans.addAll(pageBeans);
                        // Re-arms load-more and redraws. Rows keep their order, so with 30 rows
                        // per page the second page starts at rank 31.
                        myadapter.loadMoreComplete();
                        myadapter.notifyDataSetChanged();

                    } else {
                        // The list size equals data_count, e.g. data_count 60 with 60 rows loaded,
                        // so no further pages are requested.
                        myadapter.loadMoreEnd();
                    }


                }
                break;


        }
        super.httpReturnSucceed(jsonObject, url);
    }

    public class Myadapter extends BaseQuickAdapter<FensiBean, BaseViewHolder> {


        public Myadapter(int layoutResId, @Nullable List<FensiBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FensiBean item) {
            TextView textView = helper.getView(R.id.tv_numner);
            // The rank is the adapter position plus one, added as ints before becoming text, so
            // the first row shows "1".
            textView.setText(helper.getPosition()+1+"");
            ImageView view = helper.getView(R.id.iv_logo);
            AtyUtils.loadImageByUrl(mContext,item.avatar_url,view);
            // Shows the name, and sum_commission followed by the unit text.
            helper.setText(R.id.tv_name,item.nick_name)
                    .setText(R.id.tv_mony,item.sum_commission+"元");
        }
    }



}
