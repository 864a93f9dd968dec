/*
 * Withdrawal form. On start it requests get_info and shows the returned balance in tv_allmoney.
 * The fill-all action copies that balance into the amount field. Submitting checks the amount,
 * shows a loading state and posts amount, account and truth_name to the create endpoint. When that
 * succeeds, the form opens ComitOk and closes itself. tv_right opens the withdrawal record list.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class OutMoney extends BaseActivity {

    private EditText ev_money, ev_account, ev_truth_name;
    private TextView tv_allmoney, tv_right, tv_comite_all_money;
    private Button bt_comite;
    /**
     * This stays null until the get_info response arrives, so fill-all does nothing before then.
     */
    private UserBean userBean;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_outmoney;
    }

    @Override
    protected void initdata() {
        Getinfo();
    }

    public void Getinfo() {
        requestData("https://api.partner.example/api/user/get_info", null);
    }

    @Override
    protected void initView() {
        setTitleText("提现");
        tv_right = (TextView) findViewById(R.id.tv_right);
        bt_comite = (Button) findViewById(R.id.bt_comite);
        ev_money = (EditText) findViewById(R.id.ev_money);
        tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
        ev_account = (EditText) findViewById(R.id.ev_account);
        ev_truth_name = (EditText) findViewById(R.id.ev_truth_name);
        tv_comite_all_money = (TextView) findViewById(R.id.tv_comite_all_money);
        tv_right.setText("提现记录");
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {

        tv_comite_all_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the amount field with the whole balance from the last get_info response,
                // once one has arrived.
                if (userBean != null) {
                    ev_money.setText(userBean.getBalance() + "");
                }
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
                // No "type" extra is passed here, so Liste_outmoney uses its default of 0 and
                // shows the plain user withdraw records.
                ActivityUtils.startActivity(Liste_outmoney.class);
            }
        });
    }

    public void withdraw() {
        // Only the amount is required. Account and name are sent even when they are empty.
        if (!AtyUtils.hasText(AtyUtils.getText(ev_money))) {
            ToastUtils.showShort("请输入金额");
        } else {
            // This loading state is closed at the top of httpReturnSucceed.
            ShowLoading();
            Map<String, String> map = new HashMap<>();
            map.put("amount", AtyUtils.getText(ev_money));
            map.put("account", ev_account.getText().toString().trim());
            map.put("truth_name", AtyUtils.getText(ev_truth_name));
            requestData("https://api.partner.example/api/user/withdraw/create", map);
        }

    }

    @Override
    protected void httpReturnSucceed(JSONObject object, String url) {
        // closeLoading runs for every successful response, including get_info, which never opened
        // a loading state.
        closeLoading();
        switch (url) {
            case "https://api.partner.example/api/user/get_info":
                // The whole response object is read as a UserBean. It is the source of both the
                // balance text and the fill-all value.
                userBean = JSON.parseObject(object.toString(), UserBean.class);
                tv_allmoney.setText("当前佣金余额:" + userBean.getBalance() + "元");
                break;
            case "https://api.partner.example/api/user/withdraw/create":
                // The form is finished after ComitOk starts, so going back does not return to the
                // submitted form.
                ActivityUtils.startActivity(ComitOk.class);
                finish();
                break;
        }
        super.httpReturnSucceed(object, url);
    }
}
