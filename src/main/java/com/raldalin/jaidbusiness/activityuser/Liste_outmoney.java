/*
 * Shows a list of withdrawal records. The int "type" extra picks one of three record endpoints,
 * and setListener relies on initView having read it already. gelist requests page 1 through
 * requestData. httpReturnSucceed parses "data_list" into ContactInfor items for the RecyclerView
 * adapter, or shows tv_no when nothing comes back.
 */
package com.raldalin.jaidbusiness.activityuser;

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

public class Liste_outmoney extends BaseActivity {

    private RecyclerView recycler;
    private Myadapter myadapter;
    private List<ContactInfor> contactInfors;
    private TextView tv_no;
    /**
     * Only page 1 is ever requested, because nothing here changes this value.
     */
    private int page_index = 1;
    private int type;
    /**
     * This is set in setListener from type. If type is not 0, 1 or 2, no case matches and url is
     * still null when gelist runs.
     */
    public String url;

    @Override
    protected int getLayoutId() {

        return R.layout.layout_liste_outmoney;
    }

    @Override
    protected void initdata() {
        contactInfors = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        // The adapter starts with the empty list created above. Later results reach it through
        // setNewData.
        myadapter = new Myadapter(R.layout.item_out_monty, contactInfors);
        recycler.setAdapter(myadapter);

    }

    @Override
    protected void initView() {
        // When no "type" extra is passed, the default 0 selects the plain user withdraw-record
        // endpoint.
        type = getIntent().getIntExtra("type", 0);
        setTitleText("提现记录");
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tv_no = (TextView) findViewById(R.id.tv_no);
    }

    @Override
    protected void setListener() {
        switch (type) {
            case 0:
                url = "https://api.partner.example/api/user/withdraw/get_record";
                break;
            case 1:
                url = "https://api.partner.example/api/user/salesman/get_withdraw_record";
                break;
            case 2:
                url = "https://api.partner.example/api/user/store/get_withdraw_record";
                break;
        }
        gelist();
    }

    public void gelist() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", page_index + "");
        // A page size of 100000 asks for up to 100000 records in the single page-1 request, so the
        // whole history comes back at once.
        map.put("page_size", "100000");
        requestData(url, map);

    }

    @Override
    protected void httpReturnSucceed(JSONObject object, String requestUrl) {
        // These case strings must match the URLs set in setListener
        // character for character, or the response is ignored.
        switch (requestUrl) {

            case "https://api.partner.example/api/user/withdraw/get_record":
            case "https://api.partner.example/api/user/salesman/get_withdraw_record":
            case "https://api.partner.example/api/user/store/get_withdraw_record":
                // The parsed list replaces the field. The null check covers a response from which
                // parseArray yields no list.
                contactInfors = JSON.parseArray(object.getString("data_list"), ContactInfor.class);
                if (contactInfors != null && contactInfors.size() > 0) {
                    tv_no.setVisibility(View.GONE);
                    myadapter.setNewData(contactInfors);
                } else {
                    // On an empty or missing list, only tv_no is shown. The adapter keeps whatever
                    // rows it already held.
                    tv_no.setVisibility(View.VISIBLE);
                }
                break;
        }
        super.httpReturnSucceed(object, requestUrl);
    }

    public class Myadapter extends BaseQuickAdapter<ContactInfor, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<ContactInfor> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactInfor item) {
            // The amount is shown with a leading minus sign, so a record of 50 reads "-50".
            helper.setText(R.id.tv_money, "-" + item.amount);
            helper.setText(R.id.tv_time, item.add_time);
            TextView tv_status = helper.getView(R.id.tv_status);
            // Status "1" shows under review, "2" shows completed and "3" shows failed. Any other
            // value leaves tv_status with its layout text or the text of a recycled row.
            switch (item.enum_verify_status) {
                case "1":
                    tv_status.setText("审核中");
                    break;
                case "2":
                    tv_status.setText("交易完成");
                    break;
                case "3":
                    tv_status.setText("交易失败");
                    break;

            }


        }
    }
}
