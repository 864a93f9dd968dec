/*
 * Shows a form for creating or editing an address and submits it to the address API. When the
 * launching Intent carries a GoodsBean under "GoodsBean", initdata pre-fills the fields, copies
 * the bean's id and coordinates, and shows a delete action. Without a bean, the screen creates a
 * new address with id "0". The address text and coordinates arrive from the location picker
 * through an RxBus2 subscription made in initdata. A successful create, modify or delete response
 * closes the screen.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.bean.LocationGpsBean;
import com.raldalin.jaidbusiness.map.ChoseLoction;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.DialogUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

//(添加，修改)地址
public class AddAdress extends BaseActivity{
   private EditText ev_name,ev_phone,ev_menhao;
   private TextView tv_alladress;
   private GoodsBean goodsBean;
   /**
    * These stay 0 until the bean or a location event sets them. The submit check treats a zero
    * latitude as no location chosen.
    */
   private double longitude=0,latitude=0;
   /**
    * Sent with every submit. It stays "0" for a new address and takes the bean's id when editing.
    */
   private String id ="0";
    @Override
    protected int getLayoutId() {
        return R.layout.layout_addadress;
    }

    @Override
    protected void initView() {
        // Null when the screen opens without a bean, which selects the create path in both
        // initdata and the submit handler.
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("GoodsBean");
        ev_name = (EditText) findViewById(R.id.ev_name);
        ev_phone = (EditText) findViewById(R.id.ev_phone);
        tv_alladress = (TextView) findViewById(R.id.tv_alladress);
        ev_menhao = (EditText) findViewById(R.id.ev_menhao);
        // Assigned here because initdata later reuses it as the delete button in edit mode.
        tvRight = ((TextView) findViewById(R.id.tv_right));
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void setListener() {
        findViewById(R.id.bt_comite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here AtyUtils.hasText returns true for filled text. All four fields must
                // pass and latitude must be non-zero, or only the toast is shown.
                if(AtyUtils.hasText(AtyUtils.getText(ev_name))&&AtyUtils.hasText(AtyUtils.getText(ev_phone))
                        &&AtyUtils.hasText(AtyUtils.getText(tv_alladress))&&AtyUtils.hasText(AtyUtils.getText(ev_menhao))
                        &&latitude!=0){
                    Map<String,String> map =new HashMap<>();
                    map.put("name",AtyUtils.getText(ev_name));
                    map.put("phone",AtyUtils.getText(ev_phone));
                    map.put("detail_address",AtyUtils.getText(tv_alladress));
                    map.put("house_number",AtyUtils.getText(ev_menhao));
                    // Both coordinates are sent as strings formatted by AtyUtils.get4Point rather
                    // than as raw doubles.
                    map.put("longitude",AtyUtils.get4Point(longitude));
                    map.put("latitude",AtyUtils.get4Point(latitude));
                    map.put("id",id);
                    // The same fields go to both endpoints: modify uses PutrequestData and create
                    // uses requestData.
                    if(goodsBean!=null){
                        PutrequestData("https://api.example/api/address/modify",map);
                    }else{
                        requestData("https://api.example/api/address/create",map);
                    }
                }else{
                    ToastUtils.showShort("您有信息未填写");
                }
            }
        });
        tv_alladress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen place comes back through the LocationGpsBean event handled in
                // innitbus, not through an activity result.
                ActivityUtils.startActivity(new Intent(mContext, ChoseLoction.class));
            }
        });
    }

    @Override
    protected void initdata() {
        // Subscribing first means picker events update the form whether or not a bean was
        // supplied.
        innitbus();
        if(goodsBean!=null){
            ev_name.setText(goodsBean.name);
            ev_phone.setText(goodsBean.phone);
            tv_alladress.setText(goodsBean.detail_address);
            ev_menhao.setText(goodsBean.house_number);
            // These replace the defaults. Resubmitting without opening the picker keeps the stored
            // location and sends the existing id to the modify endpoint.
            id = goodsBean.getId();
            longitude = goodsBean.longitude;
            latitude = goodsBean.latitude;
            setTitleText("修改地址");
            tvRight.setText("删除地址");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dialogNormal(mContext, "", "是否删除此地址？", new DialogUtils.ICallBack() {
                        @Override
                        public void ok() {
                            // Deletion sends only the id taken from the bean.
                            Map<String,String> map =new HashMap<>();
                            map.put("id",id);
                            DeleterequestData("https://api.example/api/address/delete",map);
                        }

                        @Override
                        public void no() {

                        }
                    });
                }
            });
        }else{
            setTitleText("新增地址");
        }
    }
    /**
     * Each LocationGpsBean posted to RxBus2 overwrites the address text and both coordinates; null
     * events are ignored. Later submits then send these coordinates.
     */
    public void innitbus() {
        RxBus2.getInstance().toObservable(LocationGpsBean.class)
                .subscribe(new BaseObserver<LocationGpsBean>(mTAG) {
                    @Override
                    public void onNext(LocationGpsBean o) {
                        if(o!=null){
                            tv_alladress.setText(o.address);
                            longitude = o.pt.longitude;
                            latitude = o.pt.latitude;
                        }
                    }
                });
    }
    TextView tvRight;
    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        // All three address endpoints close the screen, and the superclass handler still runs
        // afterwards for every URL.
        switch (url){
            case  "https://api.example/api/address/create":
            case "https://api.example/api/address/modify":
            case  "https://api.example/api/address/delete":
                finish();
                break;
        }
        super.httpReturnSucceed(jsonObject, url);
    }
}
