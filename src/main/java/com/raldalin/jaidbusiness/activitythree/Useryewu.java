/*
 * Shows the salesman center. On setup it sends three requests: one for the agreement text, one for
 * the center data with commission and QR code, and one for the user profile. As each reply arrives
 * in httpReturnSucceed it is matched by URL and fills its own views. Views are bound by annotation
 * through Useryewu_ViewBinding, which also sends taps on five areas to onViewClicked.
 * onViewClicked opens the withdrawal, withdrawal list, fans, earnings or earnings list screen.
 */
package com.raldalin.jaidbusiness.activitythree;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityuser.Liste_outmoney;
import com.raldalin.jaidbusiness.activityuser.OutMoneyYeWu;
import com.raldalin.jaidbusiness.actvityfensi.Liste_inmoney;
import com.raldalin.jaidbusiness.actvityfensi.MyFensi;
import com.raldalin.jaidbusiness.actvityfensi.MyShouye;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;

import java.util.HashMap;
import java.util.Map;

public class Useryewu extends BaseActivity {

    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.tv_tuiguan)
    TextView tv_tuiguan;
    @BindView(R.id.tv_allmoney)
    TextView tv_allmoney;
    @BindView(R.id.title_text)
    TextView title_text;
    @BindView(R.id.tv_textcode)
    TextView tv_textcode;
    private UserBean userBean;
    @BindView(R.id.iv_erweima)
    ImageView iv_erweima;
    private String commission, qrcode_image;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_useryewu;
    }

    @Override
    protected void initView() {


    }


    @Override
    protected void initdata() {
        // Looks up the top bar and hands it with the reset color to BarUtils to color the status
        // bar area.
        top = findViewById(R.id.top);
        //2 设置状态栏
        BarUtils.setStatusBarColor(top, ContextCompat.getColor(mContext, R.color.resetColor));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_title_back).setOnClickListener(view -> finish());
        title_text.setText("业务员中心");
        // The three requests are independent and may be answered in any order, because each reply
        // case writes only to its own views.
        add_xieyi();
        getinfo();
        Getinfo();
    }

    //查询协议
    public void add_xieyi() {
        String url = "https://api.laundry.example/api/common/agreement/get_contents";
        Map<String, String> map = new HashMap<>();
        // type=2 selects which agreement text the server returns.
        map.put("type", "2");
        requestData(url, map);

    }


    public void getinfo() {
        String url = "https://api.laundry.example/api/user/salesman/get_centerdata";
        requestData(url, null);

    }

    //-------------------------------------------------- 获取用户信息 接口----------------------------------------------------------------------------//

    public void Getinfo() {
        String url = "https://api.laundry.example/api/user/get_info";
        requestData(url, null);
    }

    //-----------------------------------------------------------------返回数据--------------------------------------------//

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.laundry.example/api/common/agreement/get_contents":
                String xeiya = jsonObject.getString("contents");
                // The contents arrive as HTML and are rendered with Html.fromHtml, so markup shows
                // as formatting rather than as raw tags.
                tv_tuiguan.setText(Html.fromHtml(xeiya));
                break;
            case "https://api.laundry.example/api/user/get_info":
                userBean = JSON.parseObject(jsonObject.toString(), UserBean.class);
                UpUi();
                break;
            case "https://api.laundry.example/api/user/salesman/get_centerdata":
                commission = jsonObject.getString("commission");
                qrcode_image = jsonObject.getString("qrcode_image");
                // The money sign and two spaces come before the figure, for example commission
                // "12.50" shows as Constant.MONEY + "  12.50".
                tv_allmoney.setText(Constant.MONEY + "  " + commission);
                // The QR code is only loaded when the reply carries a non-empty image URL.
                if (AtyUtils.hasText(qrcode_image)) {
                    AtyUtils.loadImageByUrl(mContext, qrcode_image, iv_erweima);
                }
                break;
        }
    }


    /**
     * The ids listed here must match the views the binding class looks up, or the binding fails
     * for a missing view.
     */
    @OnClick({R.id.con2, R.id.iv_tixian, R.id.con_fensi, R.id.iv_tixianlist, R.id.tv_inmony})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tixian://提现
                ActivityUtils.startActivity(new Intent(mContext, OutMoneyYeWu.class));
                break;
            case R.id.iv_tixianlist://提现列表
                Intent intent = new Intent(mContext, Liste_outmoney.class);
                // type 1 is passed to the withdrawal list screen as an int extra.
                intent.putExtra("type", 1);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.con_fensi://粉丝
                ActivityUtils.startActivity(MyFensi.class);
                break;
            case R.id.con2: //收益
                ActivityUtils.startActivity(MyShouye.class);
                break;
            case R.id.tv_inmony://收益列表
                ActivityUtils.startActivity(Liste_inmoney.class);
                break;
        }
    }


    // /处理用户信息
    public void UpUi() {
        // Reads invite_code from the parsed profile directly into the code text view.
        tv_textcode.setText(userBean.invite_code);
    }
}
