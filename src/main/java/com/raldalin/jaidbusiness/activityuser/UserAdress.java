/*
 * Address list screen. It fetches the user's addresses each time it resumes and shows them through
 * the inner adapter. The top-right text opens AddAdress to create an address, and each row's edit
 * icon opens AddAdress with that row's bean. When started with type 1, tapping a row posts that
 * address on RxBus2 and closes the screen. With the default type 0, row taps do nothing.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAdress extends BaseActivity {
    @BindView(R.id.tv_title_back)
    ImageView tvTitleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_title_serch)
    ImageView tvTitleSerch;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_mywal)
    RelativeLayout rlMywal;
    private RecyclerView recyclerView;
    private Myadapter myadapter;
    private List<GoodsBean> goodsBeans;
    private int type;//0编辑，1 选择

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        AtyUtils.InitRecyclerView(mContext, recyclerView, 1);
    }

    @Override
    protected void initdata() {
        type = getIntent().getIntExtra("type", 0);
        setTitleText("地址管理");
        tvRight.setText("新增地址");
        tvRight.setVisibility(View.VISIBLE);
        goodsBeans = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recyclerView, 1);
        myadapter = new Myadapter(R.layout.item_address, goodsBeans);
        recyclerView.setAdapter(myadapter);
    }

    @Override
    protected void setListener() {
        // Relies on myadapter having been created in initdata. position indexes goodsBeans, which
        // is the same list last handed to setNewData.
        myadapter.setOnItemClickListener((adapter, view, position) -> {
            if (type == 1) {

                // The selected bean is posted before finish, so the screen that opened this list
                // receives it on its RxBus2 subscription.
                RxBus2.getInstance().post(goodsBeans.get(position));
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_useradress;
    }

    @Override
    protected void onResume() {
        // Requesting here runs on first display and again after returning from AddAdress, so the
        // list reflects any new or edited address.
        super.onResume();
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "1");
        // Only page 1 is requested, with a page size of 100000, so a single response is expected
        // to hold the whole list.
        map.put("page_size", "100000");
        requestData("https://api.shopapp.example/api/address/get_list", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shopapp.example/api/address/get_list":
                // Replaces the list rather than appending. A response without data_list empties
                // it.
                goodsBeans = JSON.parseArray(jsonObject.getString("data_list"), GoodsBean.class);
                myadapter.setNewData(goodsBeans);
                break;
        }
        super.httpReturnSucceed(jsonObject, url);
    }

    @OnClick({R.id.tv_right, R.id.tv_title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                ActivityUtils.startActivity(AddAdress.class);
                break;
            case R.id.tv_title_back:
                finish();
                break;
        }
    }

    /**
     * Fills item_address rows from each GoodsBean: the detail address, the house number, and the
     * name and phone joined by spaces.
     */
    public class Myadapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
        public Myadapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {
            helper.setText(R.id.tv_name, item.detail_address);
            helper.setText(R.id.subtiels, item.house_number);
            helper.setText(R.id.username, item.name + "      " + item.phone);
            ((ImageView) helper.getView(R.id.iv_chage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, AddAdress.class);
                    // The bean is attached under the key GoodsBean, so AddAdress receives the
                    // existing address instead of starting blank.
                    intent.putExtra("GoodsBean", item);
                    ActivityUtils.startActivity(intent);
                }
            });
        }

    }
}
