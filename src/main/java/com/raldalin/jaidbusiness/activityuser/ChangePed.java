/*
 * Changes the login password. The submit listener set in setListener requires the old password,
 * tvNewpwd and tvPwd fields to be non-empty, then PUTs them to the password endpoint. A successful
 * reply closes the screen. The views are bound through ChangePed_ViewBinding.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.AtyUtils;

import java.util.HashMap;
import java.util.Map;

//修改登录密码
public class ChangePed extends BaseActivity {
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
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.ev_oldpwd)
    EditText evOldpwd;
    @BindView(R.id.tv_pwd)
    EditText tvPwd;
    @BindView(R.id.tv_newpwd)
    EditText tvNewpwd;
    @BindView(R.id.contop)
    ConstraintLayout contop;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_changeped;
    }

    @Override
    protected void initView() {
        setTitleText("修改登录密码");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.bt_comite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field ends the click silently with no toast. Checks run in the order
                // old password, tvNewpwd, tvPwd.
                if (!AtyUtils.hasText(AtyUtils.getText(evOldpwd))) {
                    return;
                }
                if (!AtyUtils.hasText(AtyUtils.getText(tvNewpwd))) {
                    return;
                }
                if (!AtyUtils.hasText(AtyUtils.getText(tvPwd))) {
                    return;
                }
                // tvPwd supplies new_password and tvNewpwd supplies cfm_password. The two are not
                // compared before sending.
                Map<String, String> map = new HashMap<>();
                map.put("password", AtyUtils.getText(evOldpwd));
                map.put("new_password", AtyUtils.getText(tvPwd));
                map.put("cfm_password", AtyUtils.getText(tvNewpwd));
                PutrequestData("https://api.example/api/account/pwd/modify", map);
            }
        });
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.example/api/account/pwd/modify":
                finish();
                break;
        }
        // The superclass handler runs for every URL after the switch.
        super.httpReturnSucceed(jsonObject, url);
    }
}
