/*
 * Withdrawal screen for the store account. On start it requests the store center data and shows
 * the returned commission as the current balance. The fill-all text copies that balance into the
 * amount field, and the submit button posts amount, account and name to the store withdraw
 * endpoint. A successful withdraw response opens ComitOk and closes this screen, while the
 * top-right text opens Liste_outmoney with type 2. The commission field is the only state shared
 * between the response handler and the click listeners.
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

public class OutMoneyShouyi extends BaseActivity {
    private TextView tv_right;
    private Button bt_comite;
    private EditText ev_money;
    private TextView tv_allmoney;
    private EditText ev_account;
    private EditText ev_truth_name;
    private TextView tv_comite_all_money;
    /**
     * Balance string from the last center-data response. It is null until that response arrives,
     * so a fill-all tap before then leaves the amount field empty.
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

        String url = "https://api.shopapp.example/api/user/store/get_centerdata";
        // No parameters are sent here, and the reply is handled in the center-data case of
        // httpReturnSucceed.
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
                // This screen passes type 2, and the salesman withdrawal screen passes 1.
                intent.putExtra("type", 2);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    public void withdraw() {
        ShowLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", AtyUtils.getText(ev_money));
        // The account is trimmed directly here, whereas amount and name go through
        // AtyUtils.getText.
        params.put("account", ev_account.getText().toString().trim());
        params.put("truth_name", AtyUtils.getText(ev_truth_name));
        String url = "https://api.shopapp.example/api/user/store/withdraw";
        requestData(url, params);

    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        closeLoading();
        // Responses are dispatched on the URL string, so each case must match the URL passed to
        // requestData exactly. A URL with no case only reaches the super call.
        switch (url) {
            case "https://api.shopapp.example/api/user/store/get_centerdata":
                commission = jsonObject.getString("commission");
                tv_allmoney.setText("当前余额:" + commission + "元");
                break;
            case "https://api.shopapp.example/api/user/store/withdraw":
                ActivityUtils.startActivity(ComitOk.class);
                finish();

                break;
        }

        super.httpReturnSucceed(jsonObject, url);
    }
}
