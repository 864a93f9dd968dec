/*
 * Withdrawal screen for the salesman account, following the same flow as the store screen but
 * against the salesman endpoints. Startup fetches the center data and shows its commission as the
 * balance. Fill-all copies that value into the amount field, and submit posts amount, account and
 * truth_name to the salesman withdraw URL. A successful withdraw opens ComitOk and finishes this
 * screen. The record link opens Liste_outmoney with type 1.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;

import java.util.HashMap;
import java.util.Map;

public class OutMoneyYeWu extends BaseActivity {
    private TextView tv_right;
    private Button bt_comite;
    private EditText ev_money;
    private TextView tv_allmoney;
    private EditText ev_account;
    private EditText ev_truth_name;
    private TextView tv_comite_all_money;
    /**
     * Set only by the center-data response and read by the fill-all listener. It stays null until
     * that response arrives.
     */
    private String commission;

    @Override
    protected void initView() {
        setTitleText("提现");
        tv_right = findViewById(R.id.tv_right);
        bt_comite = findViewById(R.id.bt_comite);
        ev_money = findViewById(R.id.ev_money);
        tv_allmoney = findViewById(R.id.tv_allmoney);
        ev_account = findViewById(R.id.ev_account);
        ev_truth_name = findViewById(R.id.ev_truth_name);
        tv_comite_all_money = findViewById(R.id.tv_comite_all_money);
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initdata() {

        Getinfo();

    }

    public void Getinfo() {

        String url = "https://api.shopapp.example/api/user/salesman/get_centerdata";
        // The request is sent without parameters, and its reply lands in the salesman center-data
        // case below.
        requestData(url, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_outmoney;
    }

    @Override
    protected void setListener() {
        tv_comite_all_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_money.setText(commission);
            }
        });
        bt_comite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Liste_outmoney.class);
                // Type 1 is sent here, where the store screen sends 2, so both screens share
                // Liste_outmoney.
                intent.putExtra("type", 1);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    public void withdraw() {
        ShowLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", AtyUtils.getText(ev_money));
        params.put("account", ev_account.getText().toString().trim());
        params.put("truth_name", AtyUtils.getText(ev_truth_name));
        // The amount is sent as the text entered, without being parsed as a number here.
        String url = "https://api.shopapp.example/api/user/salesman/withdraw";
        requestData(url, params);

    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        closeLoading();
        // Case strings must equal the request URLs character for character, because the handler
        // selects on the URL. closeLoading runs first for either reply.
        switch (url) {
            case "https://api.shopapp.example/api/user/salesman/get_centerdata":
                commission = jsonObject.getString("commission");
                tv_allmoney.setText("当前余额:" + commission + "元");
                break;
            case "https://api.shopapp.example/api/user/salesman/withdraw":
                ActivityUtils.startActivity(ComitOk.class);
               finish();

                break;
        }

        super.httpReturnSucceed(jsonObject, url);
    }
}
