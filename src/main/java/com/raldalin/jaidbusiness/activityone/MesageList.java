/*
 * Message-center hub. At startup it requests the message/group endpoint once and shows its notice
 * and group-buy previews in two text views. It also lists three entries with one field each:
 * notice, group-buy and order. Tapping ll_1 or ll_2 opens MesageListNext with group 1 or 3, and
 * tapping any list row opens MeasgeNew. MesageList_ViewBinding fills the @BindView fields. The
 * adapter is built in initView, so setListener can attach its item listener.
 */
package com.raldalin.jaidbusiness.activityone;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MesageList extends BaseActivity {
    @BindView(R.id.rc_list)
    RecyclerView rcList;
    private ListAdapter listAdapter;
    /**
     * Backing list that the adapter reads; the reply fills it in the fixed order notice,
     * group-buy, order.
     */
    private List<MeasegBean> measegBeans;
    @BindView(R.id.notice_contents)
    TextView notice_contents;
    @BindView(R.id.groupbuy_contents)
    TextView groupbuy_contents;
    @BindView(R.id.ll_1)
    LinearLayout ll_1;
    @BindView(R.id.ll_2)
    LinearLayout ll_2;
    /**
     * Whole parsed reply, kept so its three content fields can be split into separate list
     * entries.
     */
    private MeasegBean msMeasegBean;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mesagelist;
    }

    @Override
    protected void initView() {
        setTitleText("消息中心");
        // The adapter is created here rather than in initdata because setListener needs
        // listAdapter to register the row click.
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
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MesageListNext.class);
                // The "group" extra picks which message group MesageListNext queries and how it
                // titles its rows; ll_1 sends 1.
                intent.putExtra("group", 1);
                ActivityUtils.startActivity(intent);
            }
        });

        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MesageListNext.class);
                // ll_2 sends 3, which MesageListNext titles as group-buy messages.
                intent.putExtra("group", 3);
                ActivityUtils.startActivity(intent);
            }
        });

        // Every row opens the same MeasgeNew screen; position and item are not read.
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
            // The icon depends only on the row position: rows 0 and 1 get the announcement icon,
            // and row 2 (the order entry) keeps the layout's image. No text is bound from the
            // item.
            switch (helper.getPosition()) {
                case 0:
                    helper.setImageResource(R.id.iv1, R.mipmap.ic_msg_announcement_normal);
                    break;
                case 1:
                    helper.setImageResource(R.id.iv1, R.mipmap.ic_msg_announcement_normal);
                    break;
            }

        }
    }

    public void get_listgoods() {
        Map<String, String> map = new HashMap<>();
        // The request sends an empty parameter map.
        requestData("https://api.shop.example/api/user/message/group", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {

            case "https://api.shop.example/api/user/message/group":
                // The reply object itself is parsed as one MeasegBean holding all three content
                // fields.
                msMeasegBean = JSON.parseObject(jsonObject.toString(), MeasegBean.class);
                // A preview text is only replaced when AtyUtils.hasText accepts the value, so the
                // layout's text stays otherwise.
                if (AtyUtils.hasText(msMeasegBean.getNotice_contents())) {
                    notice_contents.setText(msMeasegBean.getNotice_contents());
                }
                if (AtyUtils.hasText(msMeasegBean.getGroupbuy_contents())) {
                    groupbuy_contents.setText(msMeasegBean.getGroupbuy_contents());
                }
                // Each entry carries just one of the three fields, and its place in the list (0
                // notice, 1 group-buy, 2 order) is what convert uses to choose the icon.
                MeasegBean noticeBean = new MeasegBean();
                noticeBean.setNotice_contents(msMeasegBean.getNotice_contents());
                measegBeans.add(noticeBean);
                MeasegBean groupbuyBean = new MeasegBean();
                groupbuyBean.setGroupbuy_contents(msMeasegBean.getGroupbuy_contents());
                measegBeans.add(groupbuyBean);
                MeasegBean orderBean = new MeasegBean();
                orderBean.setOrder_contents(msMeasegBean.getOrder_contents());
                measegBeans.add(orderBean);
                listAdapter.setNewData(measegBeans);

                break;
        }
        super.httpReturnSucceed(jsonObject, url);
    }


}
