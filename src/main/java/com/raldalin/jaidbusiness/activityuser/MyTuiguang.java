/*
 * Promotion screen. initdata sets a font from assets on two titles and sends two requests with no
 * parameters: one for a QR code and invite code, and one for a list. Both requests use the views
 * and adapter that initView creates, so initView must have run first. httpReturnSucceed appends
 * the invite code to tv_upperline, loads the QR image into iv_erweima, and fills the list adapter.
 * Tapping tv_upperline passes it to CopyButtonLibrary.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;
import com.raldalin.jaidbusiness.utils.CopyButtonLibrary;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyTuiguang extends BaseActivity {

    private TextView tv_2,tv_1;
    private TextView tv_upperline;
    private TextView title_text, myafensi;
    private ImageView iv_erweima;
    private ImageView iv_topbg;
    private ImageView tv_title_back;
    private RecyclerView rclist;
    private List<UserBean>userBeans;
    private Myadapter myadapter;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_mytuiguang;
    }

    @Override
    protected void initdata() {
        // Typeface.createFromAsset throws if the asset "ysbth.TTF" cannot be found, so that file
        // must ship in assets under this exact name.
        Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"ysbth.TTF");
        tv_1.setTypeface(typeFace);
        tv_2.setTypeface(typeFace);
        getinfo();
        getlist();
    }

    public void getinfo(){
        // This request sends no parameter map. The response fills tv_upperline and iv_erweima.
        requestData("https://api.partner.example/api/user/popularize/get_qrcode",null);

    }
    public void getlist(){
        requestData("https://api.partner.example/api/user/popularize/get_vipcard_list",null);
    }

    @Override
    protected void initView() {
        tv_upperline = (TextView) findViewById(R.id.tv_upperline);
        title_text = (TextView) findViewById(R.id.title_text);
        tv_title_back = (ImageView) findViewById(R.id.tv_title_back);
        iv_topbg = (ImageView) findViewById(R.id.iv_topbg);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        rclist = (RecyclerView) findViewById(R.id.rclist);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        title_text.setText("我要推广");
        userBeans = new ArrayList<>();
        BarUtils.setStatusBarColor(iv_topbg, ContextCompat.getColor(mContext, R.color.white15));
        AtyUtils.InitRecyclerView(mContext, rclist, 1);
        // The adapter starts on the empty list created just above. The list response replaces it
        // through setNewData.
        myadapter = new Myadapter(R.layout.item_title, userBeans);
        rclist.setAdapter(myadapter);
    }

    @Override
    protected void setListener() {
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_upperline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CopyButtonLibrary is made on each tap, with the application context and
                // tv_upperline.
                new CopyButtonLibrary(getApplicationContext(), tv_upperline).init();
            }
        });


    }
    @Override
    protected void httpReturnSucceed(JSONObject object, String url) {
        // No call to super.httpReturnSucceed follows this switch, so any base handling of
        // responses does not run for this screen.
        switch (url){
            case "https://api.partner.example/api/user/popularize/get_qrcode":
                String qrcode_image =object.getString("qrcode_image");
                String invitecode =object.getString("invitecode");
                // The invite code is appended, not set. The layout text stays as a prefix, and a
                // repeated response would append the code a second time.
                tv_upperline.append(invitecode);
                AtyUtils.loadImageByUrl(mContext,qrcode_image,iv_erweima);
                break;
            case "https://api.partner.example/api/user/popularize/get_vipcard_list":
                // The parsed list replaces the field and is handed to the adapter in one step.
                userBeans=JSON.parseArray(object.getString("data_list"),UserBean.class);
                myadapter.setNewData(userBeans);
                break;
        }
    }

    public  class  Myadapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
        public Myadapter(int layoutResId, @Nullable List<UserBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserBean item) {
            // add_time goes into the view with id myafensi, and remark goes into remark.
            helper.setText(R.id.myafensi,item.add_time);
            helper.setText(R.id.remark,item.remark);
        }
    }
}
