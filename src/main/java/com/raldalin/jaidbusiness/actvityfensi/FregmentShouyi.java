/*
 * Lists the income ranking, with each row's avatar, name and total commission numbered from 1,
 * loading pages of 30 as the list scrolls. Paging works like the fan list: page_index rises on
 * each load-more event, and pages are appended to fensiBeans until its size equals data_count or a
 * page comes back empty. Each reply's row value is posted on RxBus2 for whatever listens there.
 */
package com.raldalin.jaidbusiness.actvityfensi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

//    收益列表
@SuppressLint("ValidFragment")
public class FregmentShouyi extends BaseFragment {
    private RecyclerView rc_list;
    /**
     * Zero-based tab index from the "tag" argument; the request sends it plus one.
     */
    private int tag;
    /**
     * The last row value from the server, kept only to post on RxBus2.
     */
    private String row;
    private List<FensiBean> fensiBeans;
    private int page_index = 1;
    private Myadapter myadapter;

    public FregmentShouyi() {
    }

    public FregmentShouyi(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    protected void initView(View view) {
        // The fragment must carry arguments with "tag", as FregmentShouyi(int) sets them.
        tag = getArguments().getInt("tag");
        rc_list = view.findViewById(R.id.rc_list);
        fensiBeans = new ArrayList<>();
        page_index = 1;
        AtyUtils.InitRecyclerView(mContext, rc_list, 1);
        myadapter = new Myadapter(R.layout.item_shouye, fensiBeans);
        rc_list.setAdapter(myadapter);
        getlist();
        myadapter.setOnLoadMoreListener(() -> {
            page_index++;
            getlist();
        }, rc_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fregmentfens;
    }

    public class Myadapter extends BaseQuickAdapter<FensiBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<FensiBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FensiBean item) {
            View numner = helper.getView(R.id.tv_numner);
            ((TextView) numner).setText(helper.getPosition() + 1 + "");
            ImageView imageView = helper.getView(R.id.iv_logo);
            AtyUtils.loadImageByUrl(mContext, item.avatar_url, imageView);
            helper.setText(R.id.tv_name, item.nick_name)
                    .setText(R.id.tv_mony, item.sum_commission+"元");
        }
    }

    public void getlist() {
        LogUtils.i("获取数据");
        Map<String, String> map = new HashMap<>();
        map.put("tag", "" + (tag + 1));
        map.put("page_index", "" + page_index);
        map.put("page_size", "30");
        requestData("https://api.shopapp.example/api/user/salesman/get_income_ranking", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject resjson, String url) {
        int line;
        switch (url) {
            case "https://api.shopapp.example/api/user/salesman/get_income_ranking":
                line = 0;
                break;
            default:
                line = -1;
                break;
        }
        switch (line) {
            case 0:
                if (resjson != null) {
                    int data_count = resjson.getInteger("data_count");
                    row = resjson.getString("row");
                    // row is posted on every ranking reply, before the paging checks, including
                    // replies that add no rows.
                    RxBus2.getInstance().post(row);
                    if (fensiBeans.size() != data_count) {
                        List<FensiBean> fensiBeansnet = JSON.parseArray(resjson.getJSONArray("data_list").toJSONString(), FensiBean.class);
                        // An empty page also ends loading, which covers a data_count that is never
                        // reached. The return here skips the super.httpReturnSucceed call at the
                        // end.
                        if (fensiBeansnet.size() == 0){
                            myadapter.loadMoreEnd();
                            return;
                        }
                        fensiBeans.addAll(fensiBeansnet);
                        myadapter.loadMoreComplete();
                        myadapter.notifyDataSetChanged();
                    } else {
                        myadapter.loadMoreEnd();
                    }
                }
                break;
            default:
                break;
        }
        super.httpReturnSucceed(resjson, url);
    }
}
