/*
 * Lists the messages of one group, chosen by the intent's "group" extra (1 if it is missing). That
 * number is sent with the get_list request and also picks the title shown on every row. initdata
 * requests page 1 with page size 10. The reply's data_list replaces the adapter's contents, and
 * tapping a row opens MeasgeNew.
 */
package com.raldalin.jaidbusiness.activityone;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.MeasegBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MesageListNext extends BaseActivity {
    @BindView(R.id.rc_list)
    RecyclerView rcList;
    private ListAdapter listAdapter;
    private List<MeasegBean> measegBeans;
    /**
     * Page number sent with the request; it is sent together with a page_size of 10.
     */
    private int page_index = 1;
    /**
     * Message group shared by the request and convert. For example, group 3 sends "3" and titles
     * every row as group-buy messages.
     */
    private int group = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mesagelistnext;
    }

    @Override
    protected void initView() {
        // The extra is read before the adapter exists, so the first bind already sees the right
        // group.
        group = getIntent().getIntExtra("group", 1);
        setTitleText("消息中心");
        AtyUtils.InitRecyclerView(mContext, rcList, 1);
        measegBeans = new ArrayList<>();
        listAdapter = new ListAdapter(R.layout.item_mesag, measegBeans);
        rcList.setAdapter(listAdapter);
    }

    @Override
    protected void initdata() {
        get_listgoods();
    }

    @Override
    protected void setListener() {
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            ActivityUtils.startActivity(new Intent(mContext, MeasgeNew.class));
        });
    }

    public class ListAdapter extends BaseQuickAdapter<MeasegBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, @Nullable List<MeasegBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MeasegBean item) {
            // Groups 1, 2 and 3 each set a fixed title; any other value leaves the layout's title
            // text.
            switch (group) {
                case 1:
                    helper.setText(R.id.tv_title, "系统公告");
                    break;
                case 2:
                    helper.setText(R.id.tv_title, "订单消息");
                    break;
                case 3:
                    helper.setText(R.id.tv_title, "团购消息");
                    break;
            }
            // The contents and add_time fields are read directly from the bean.
            helper.setText(R.id.tv_contents, item.contents).setText(R.id.tv_time, item.add_time);
        }
    }

    public void get_listgoods() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", page_index + "");
        map.put("page_size", "10");
        map.put("group", group + "");
        requestData("https://api.shop.example/api/user/message/get_list", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {

            case "https://api.shop.example/api/user/message/get_list":
                // The parsed data_list becomes the new backing list; rows are replaced, not
                // appended.
                measegBeans = JSON.parseArray(jsonObject.getJSONArray("data_list").toJSONString(), MeasegBean.class);
                listAdapter.setNewData(measegBeans);
                break;
        }
        super.httpReturnSucceed(jsonObject, url);
    }
}
