/*
 * Shows the income record list. It asks the commission record endpoint once for page 1 with a page
 * size of 100000, so the whole history arrives in one reply, and shows each entry's amount, time
 * and type. The request is sent from setListener. The reply either replaces the adapter's data or
 * shows tv_no when there are no records.
 */
package com.raldalin.jaidbusiness.actvityfensi;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.ContactInfor;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 账单流水
 * */
public class Liste_inmoney extends BaseActivity {
    public String url;
    private RecyclerView recycler;
    private List<ContactInfor> contactInfors;
    /**
     * page_index stays 1, because nothing here changes it and there is no load-more listener.
     */
    private int type, page_index = 1;
    private Myadapter myadapter;
    private TextView tv_no;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        setTitleText("收入明细");
        recycler = findViewById(R.id.recycler);
        tv_no = findViewById(R.id.tv_no);
    }

    @Override
    protected void initdata() {
        contactInfors = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        myadapter = new Myadapter(R.layout.item_in_monty, contactInfors);
        recycler.setAdapter(myadapter);
    }

    @Override
    protected void setListener() {
        // The reply handler uses myadapter and tv_no, so this request relies on initView and
        // initdata having run first.
        gelist();
    }

    public void gelist() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        // A page_size of 100000 asks for everything in one page, and no second request is made.
        map.put("page_size", "100000");
        requestData("https://api.shopapp.example/api/user/salesman/get_commission_record", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject resjson, String url) {
        int line;
        switch (url) {
            case "https://api.shopapp.example/api/user/salesman/get_commission_record":
                line = 0;
                break;
            default:
                line = -1;
                break;
        }
        switch (line) {
            case 0:
                // Unlike the fragments, there is no null check on resjson. A response without
                // data_list gives a null list.
                contactInfors = JSON.parseArray(resjson.getString("data_list"), ContactInfor.class);
                // A null or empty result shows tv_no and leaves the adapter's list as it was.
                // Otherwise setNewData hands the parsed list to the adapter.
                if (contactInfors != null && contactInfors.size() > 0) {
                    tv_no.setVisibility(View.GONE);
                    myadapter.setNewData(contactInfors);
                } else {
                    tv_no.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        super.httpReturnSucceed(resjson, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_liste_outmoney;
    }

    public class Myadapter extends BaseQuickAdapter<ContactInfor, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<ContactInfor> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactInfor item) {
            // The amount gets "元" appended, and the type column shows the server's
            // commission_typename as given.
            helper.setText(R.id.tv_money, item.change_commission + "元");
            helper.setText(R.id.tv_time, item.add_time);
            helper.setText(R.id.tv_type, item.commission_typename);
        }
    }
}
