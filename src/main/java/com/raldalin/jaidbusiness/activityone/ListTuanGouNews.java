/*
 * Shows the details of one group buy. The bean passed in the intent under "TuanGouBean" fills the
 * card image, title, price and head count at once. GetNews then asks the get_info endpoint for the
 * same id. The reply, parsed into TuanGouBeanNew, supplies the participant rows for the
 * RecyclerView and the status badge. initView reads the extra and finds the views, initdata builds
 * the adapter and fills the header, and setListener fires the request, so each step needs the one
 * before it.
 */
package com.raldalin.jaidbusiness.activityone;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.TuanGouBean;
import com.raldalin.jaidbusiness.bean.TuanGouBeanNew;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTuanGouNews extends BaseActivity {
    /**
     * Bean from the intent extra; initdata and GetNews both dereference it, so the screen needs
     * that extra to be present.
     */
    private TuanGouBean tuanGouBean;
    private RecyclerView recycler;
    private ListAdapter listAdapter;
    /**
     * Starts as an empty list so the adapter has data to bind; it is then replaced by the server's
     * participant list.
     */
    private List<TuanGouBeanNew.PeopleListBean> people_list;
    private ImageView iv1, iv_enum_groupbuy_status;
    private TextView tv_money, tv_title, tv_supt;
    private TuanGouBeanNew tuanGouBeanNew;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_listtuangounews;
    }

    @Override
    protected void initView() {
        tuanGouBean = (TuanGouBean) getIntent().getSerializableExtra("TuanGouBean");
        setTitleText("团购详情");

        recycler = (RecyclerView) findViewById(R.id.recycler);
        iv1 = (ImageView) findViewById(R.id.iv1);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_supt = (TextView) findViewById(R.id.tv_supt);
        iv_enum_groupbuy_status = (ImageView) findViewById(R.id.iv_enum_groupbuy_status);

    }

    @Override
    protected void initdata() {
        people_list = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        // The adapter is attached before any data arrives, so the reply only has to swap its data
        // with setNewData.
        listAdapter = new ListAdapter(R.layout.item_tuangou_inuser, people_list);
        recycler.setAdapter(listAdapter);

        // Vipcard types 1 and 2 pick their card images; any other value keeps whatever image the
        // layout gives iv1.
        switch (tuanGouBean.getEnum_vipcard_type()) {
            case 1:
                iv1.setImageResource(R.mipmap.img_tuangou_yueka);
                break;
            case 2:
                iv1.setImageResource(R.mipmap.img_tuangou_nianka);
                break;
        }

        tv_title.setText(tuanGouBean.getTitle());
        // Price text is Constant.MONEY followed by the bean's price.
        tv_money.setText(Constant.MONEY + tuanGouBean.getPrice());
        tv_supt.setText("参团人数：" + tuanGouBean.getMax_people() + "人");
    }

    @Override
    protected void setListener() {
        // The request starts here, after initView and initdata, because the reply writes into the
        // adapter and the status view they create.
        GetNews();
    }

    public void GetNews() {
        Map<String, String> map = new HashMap<>();
        // Appending "" turns the id into the string that the request map needs.
        map.put("id", tuanGouBean.getId() + "");
        requestData("https://api.shop.example/api/groupbuy/get_info", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shop.example/api/groupbuy/get_info":
                // The JSONObject is written back to text and parsed again as TuanGouBeanNew with
                // fastjson.
                tuanGouBeanNew = JSON.parseObject(jsonObject.toString(), TuanGouBeanNew.class);
                people_list = tuanGouBeanNew.getPeople_list();
                listAdapter.setNewData(people_list);
                // Status 2 shows the success badge and 3 the failure badge; other values leave the
                // badge as it was.
                switch (tuanGouBeanNew.getEnum_groupbuy_status()) {
                    case 2:
                        iv_enum_groupbuy_status.setImageResource(R.mipmap.logo_tuangou_success);
                        break;
                    case 3:
                        iv_enum_groupbuy_status.setImageResource(R.mipmap.logo_tuangou_fail);
                        break;
                }
                break;
        }
        // Every reply, matched or not, is passed on to the base handler after the case above has
        // run.
        super.httpReturnSucceed(jsonObject, url);
    }

    public class ListAdapter extends BaseQuickAdapter<TuanGouBeanNew.PeopleListBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, @Nullable List<TuanGouBeanNew.PeopleListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TuanGouBeanNew.PeopleListBean item) {
            // Loads the participant's avatar from its URL into the logo view through AtyUtils,
            // then fills the name, time and order-number text.
            ImageView iv_avatar = helper.getView(R.id.logo);
            AtyUtils.loadImageByUrl(mContext, item.getAvatar_url(), iv_avatar);
            helper.setText(R.id.tv_name, item.getNick_name());
            helper.setText(R.id.tv_vimes, item.getAdd_time());
            helper.setText(R.id.tv_number, "订单编号：" + item.getOrder_number());
        }
    }
}
