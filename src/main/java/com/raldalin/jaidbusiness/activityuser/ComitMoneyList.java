/*
 * Shows the user's recharge records. The int intent extra "type" (default 0) chooses one of two
 * record URLs: 1 picks the first, anything else the second. setListener triggers gelist(), and one
 * switch case handles both replies by parsing data_list into beans. Each row shows payment way,
 * time and amount.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserInfoBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComitMoneyList extends BaseActivity {
    private RecyclerView recycler;
    /**
     * page_index is never changed here, so only the first page is requested.
     */
    private int page_index = 1, type;
    private Myadapter myadapter;
    private List<UserInfoBean> userInfoBeans;
    public class Myadapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<UserInfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfoBean item) {
            helper.setText(R.id.tv_patway, item.payment_way)
                    .setText(R.id.tv_time, item.payment_time)
                    .setText(R.id.tv_money, item.amount);
        }
    }

    @Override
    protected void initView() {
        // Read before the request is built in gelist(), which runs later from setListener.
        type = getIntent().getIntExtra("type",0);
        setTitleText("消费记录");
        recycler = findViewById(R.id.recycler);
        myadapter = new Myadapter(R.layout.item_comite_listnew, new ArrayList<UserInfoBean>());
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        recycler.setAdapter(myadapter);
        // Only a placeholder; the reply replaces it with a parsed list.
        userInfoBeans = new ArrayList<>();
    }

    @Override
    protected void initdata() {
    }

    @Override
    protected void setListener() {
          // The request is triggered from setListener, after initView has created the adapter that
          // the reply fills.
          gelist();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitmoneylist;
    }

    @Override
    protected void httpReturnSucceed(JSONObject response, String url) {
        switch (url) {
            case "https://api.shop.example/api/user/touser/get_recharge_record":
            // Both record URLs share one handler, so both replies must carry data_list in the same
            // shape.
            case "https://api.shop.example/api/user/get_recharge_record":
                // data_list is taken as a string and parsed into UserInfoBean objects, replacing
                // the adapter's whole data set.
                userInfoBeans = JSON.parseArray(response.getString("data_list"),
                        UserInfoBean.class);
                myadapter.setNewData(userInfoBeans);
                break;
            default:
                break;
        }
        super.httpReturnSucceed(response, url);
    }

    public void gelist() { Map<String, String> map = new HashMap<>();
        map.put("page_index", page_index + "");
        // The very large page size asks for every record in one page, since no further pages are
        // loaded.
        map.put("page_size", "100000");
        if (type==1){
            requestData("https://api.shop.example/api/user/touser/get_recharge_record", map);
        }else {
            requestData("https://api.shop.example/api/user/get_recharge_record", map);
        }

    }
}
