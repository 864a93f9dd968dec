/*
 * Shows the people the user has referred, under a header with the referral count and total income.
 * initView reads the tab index from the arguments, sets up the list and requests page one. Each
 * load-more event raises page_index and requests the next page of 30. Every reply updates the
 * header and appends its page to fensiBeans, the list the adapter shares, until the local count
 * reaches the server's data_count.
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

//    粉丝列表
@SuppressLint("ValidFragment")
public class FregmentFensi extends BaseFragment {
    private RecyclerView rc_list;
    /**
     * Zero-based tab index, kept in the arguments the constructor sets. It is sent as tag + 1, so
     * tab 0 requests "1".
     */
    private int tag;
    private TextView tv_number, tv_shouyi;
    private List<FensiBean> fensiBeans;
    /**
     * One-based. It goes up before every load-more request and starts again with a new view.
     */
    private int page_index = 1;
    private Myadapter myadapter;

    /**
     * The framework needs this constructor to recreate the fragment, and the tab index then comes
     * back from the saved arguments.
     */
    public FregmentFensi() {
    }

    /**
     * The index goes into the arguments rather than a field so that it survives recreation through
     * the no-argument constructor.
     */
    public FregmentFensi(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    protected void initView(View view) {
        // getArguments() must hold a Bundle here, so the fragment has to be made with
        // FregmentFensi(int) or be given arguments some other way.
        tag = getArguments().getInt("tag");
        rc_list = view.findViewById(R.id.rc_list);
        tv_number = view.findViewById(R.id.tv_number);
        tv_shouyi = view.findViewById(R.id.tv_shouyi);
        // fensiBeans is rebuilt here along with the page reset, so the list and the page number
        // stay in step.
        fensiBeans = new ArrayList<>();
        page_index = 1;
        AtyUtils.InitRecyclerView(mContext, rc_list, 1);
        myadapter = new Myadapter(R.layout.item_fensi, fensiBeans);
        rc_list.setAdapter(myadapter);
        getlist();
        myadapter.setOnLoadMoreListener(() -> {
            page_index++;
            getlist();
        }, rc_list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fregmentfensi;
    }

    public class Myadapter extends BaseQuickAdapter<FensiBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<FensiBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FensiBean item) {
            ImageView imageView = helper.getView(R.id.iv_logo);
            AtyUtils.loadImageByUrl(mContext, item.avatar_url, imageView);
            // The amount gets a plus sign in front, so a change_commission of 5 shows as +5.
            helper.setText(R.id.tv_name, item.nick_name)
                    .setText(R.id.tv_time, item.add_time)
                    .setText(R.id.tv_mony, "+" + item.change_commission);
        }
    }

    public void getlist() {
        LogUtils.i("获取数据");
        Map<String, String> map = new HashMap<>();
        map.put("tag", "" + (tag + 1));
        map.put("page_index", "" + page_index);
        map.put("page_size", "30");
        requestData("https://api.shopapp.example/api/user/salesman/get_fans_list", map);
    }

    /**
     * Filled from each list reply and used only for the header text.
     */
    private String recomment_count, sum_commission;

    @Override
    protected void httpReturnSucceed(JSONObject resjson, String url) {
        int line;
        // The URL is first mapped to a case number. Any URL other than the fan list maps to -1 and
        // is left to the base class.
        switch (url) {
            case "https://api.shopapp.example/api/user/salesman/get_fans_list":
                line = 0;
                break;
            default:
                line = -1;
                break;
        }
        switch (line) {
            case 0:
                if (resjson != null) {
                    // data_count must be present in every reply, because the Integer that
                    // getInteger returns is unboxed into an int here.
                    int data_count = resjson.getInteger("data_count");
                    recomment_count = resjson.getString("recomment_count");
                    sum_commission = resjson.getString("sum_commission");
                    tv_number.setText("已推荐：" + recomment_count + "人");
                    tv_shouyi.setText("总收益：" + Constant.MONEY + sum_commission);
                    // Paging stops once the local count equals data_count. With data_count 45,
                    // page 1 adds 30 and page 2 adds 15 to reach 45, so the reply to page 3 ends
                    // loading.
                    if (fensiBeans.size() != data_count) {
                        List<FensiBean> fensiBeansnet = JSON.parseArray(resjson.getJSONArray("data_list").toJSONString(), FensiBean.class);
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
