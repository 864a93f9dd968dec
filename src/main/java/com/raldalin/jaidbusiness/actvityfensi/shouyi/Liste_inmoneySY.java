/*
 * Shows commission income records in a RecyclerView, with tv_no as an empty-state label. initdata
 * creates an adapter on an empty contactInfors, and setListener sends one request through gelist.
 * httpReturnSucceed parses data_list into ContactInfor rows and either hands them to the adapter
 * or shows tv_no. There is no paging: page_index stays at 1 and the page size is set large.
 */
package com.raldalin.jaidbusiness.actvityfensi.shouyi;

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

public class Liste_inmoneySY extends BaseActivity {

    private RecyclerView recycler;
    private List<ContactInfor> contactInfors;
    private Myadapter myadapter;
    /**
     * Never changed after initialisation, so every request asks for page 1.
     */
    private int page_index = 1;
    private TextView tv_no;
    public String url;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_liste_outmoney;
    }

    @Override
    protected void initView() {
        // Read from the launching Intent, with 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        setTitleText("收入明细");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tv_no = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void initdata() {
        contactInfors = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        // The adapter starts on an empty list; rows appear only after setNewData gives it the
        // parsed response.
        myadapter = new Myadapter(R.layout.item_in_monty, contactInfors);
        recycler.setAdapter(myadapter);

    }

    @Override
    protected void setListener() {
        // This is the only request, so the records load once when the listeners are set up.
        gelist();
    }


    public void gelist() {
        Map<String, String> params = new HashMap<>();
        params.put("page_index", page_index + "");
        // Asks for up to 100000 records in a single page, so one request covers the list.
        params.put("page_size", 100000 + "");
        requestData("https://api.shopapp.example/api/user/store/get_commission_record", params);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shopapp.example/api/user/store/get_commission_record":
                // Replaces the field with the parsed list; both null and empty results take the
                // else branch below.
                contactInfors = JSON.parseArray(jsonObject.getString("data_list"), ContactInfor.class);
                if (contactInfors != null && contactInfors.size() > 0) {
                    tv_no.setVisibility(View.GONE);
                    // setNewData swaps the adapter's whole data set for this list rather than
                    // appending to it.
                    myadapter.setNewData(contactInfors);
                } else {
                    // On a null or empty result, the adapter keeps whatever it was showing and
                    // tv_no becomes visible.
                    tv_no.setVisibility(View.VISIBLE);
                }
                break;



        }
        super.httpReturnSucceed(jsonObject, url);
    }


    public class Myadapter extends BaseQuickAdapter<ContactInfor, BaseViewHolder> {


        public Myadapter(int layoutResId, @Nullable List<ContactInfor> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactInfor item) {

            // Each row shows change_commission with the unit text, the record time and the
            // commission type name.
            helper.setText(R.id.tv_money, item.change_commission + "元");
            helper.setText(R.id.tv_time, item.add_time);
            helper.setText(R.id.tv_type, item.commission_typename);
        }
    }


}
