/*
 * Shows the user's earnings page: invite code, commission total, a QR image and a promotion text,
 * with buttons that open earnings, withdrawal and order screens. initView requests the agreement
 * text, and initdata fires the user-info, center-data and vip-config requests. httpReturnSucceed
 * then routes each response by its URL string to the views it fills. The views are bound by
 * UserShouyi_ViewBinding, which also forwards the clicks of ten ids to onViewClicked.
 */
package com.raldalin.jaidbusiness.activitythree;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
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
import com.raldalin.jaidbusiness.activityShopClothes.ShopOrderList;
import com.raldalin.jaidbusiness.activityuser.Liste_outmoney;
import com.raldalin.jaidbusiness.activityuser.OutMoneyShouyi;
import com.raldalin.jaidbusiness.actvityfensi.shouyi.Liste_inmoneySY;
import com.raldalin.jaidbusiness.actvityfensi.shouyi.MyFensiShouyi;
import com.raldalin.jaidbusiness.actvityfensi.shouyi.MyShouyeSY;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;

import java.util.HashMap;
import java.util.Map;

public class UserShouyi extends BaseActivity {


    @BindView(R.id.top)
    RelativeLayout top;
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
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.iv_tixianlist)
    ImageView ivTixianlist;
    @BindView(R.id.gui05)
    Guideline gui05;
    @BindView(R.id.cons)
    ConstraintLayout cons;
    @BindView(R.id.conss)
    ConstraintLayout conss;
    @BindView(R.id.tv_allmoney)
    TextView tv_allmoney;
    @BindView(R.id.tv_tuiguan)
    TextView tv_tuiguan;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.tv_textcode)
    TextView tv_textcode;
    @BindView(R.id.iv_erweima)
    ImageView iv_erweima;
    /**
     * Set from the user-info response and read by UpUi.
     */
    private UserBean userBean;
    /**
     * Both come from the center-data response: commission is shown in tv_allmoney and qrcode_image
     * is loaded into iv_erweima.
     */
    private String commission;
    private String qrcode_image;


    @Override
    protected void initView() {
        add_xieyi();
    }

    /**
     * Asks for agreement type "2". Its contents come back as HTML and are rendered into
     * tv_tuiguan.
     */
    public void add_xieyi() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        requestData("https://api.shop.example/api/common/agreement/get_contents", params);
    }

    @Override
    protected void initdata() {
        // Looks top up from the layout again before coloring the status bar area with resetColor.
        top = (RelativeLayout) findViewById(R.id.top);
        BarUtils.setStatusBarColor(top, ContextCompat.getColor(mContext, R.color.resetColor));
        // The three requests are independent: each response case updates different views, so none
        // relies on another arriving first.
        Getinfo();
        getinfo();
        get_config();
    }


    /**
     * Sends no parameters. httpReturnSucceed has no case for this URL, so its response is not used
     * by this screen.
     */
    public void get_config() {
        requestData("https://api.shop.example/api/user/vip/get_config", null);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_usershouyi;
    }

    /**
     * Differs from Getinfo only by case: this one loads the center data (commission and QR image),
     * while Getinfo loads the user info.
     */
    public void getinfo() {
        requestData("https://api.shop.example/api/user/store/get_centerdata", null);
    }

    public void Getinfo() {
        requestData("https://api.shop.example/api/user/get_info", null);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
    }

    /**
     * One handler for ten ids; the binding class wraps each one in a debouncing listener before
     * calling it.
     */
    @OnClick({R.id.tv_inmony, R.id.con2, R.id.con_fensi, R.id.iv_tixian, R.id.iv_tixianlist, R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_inmony:
                //收益明细
                ActivityUtils.startActivity(Liste_inmoneySY.class);
                break;
            case R.id.con2:
                //我的收益
                ActivityUtils.startActivity(MyShouyeSY.class);
                break;
            case R.id.con_fensi:
                //粉丝收益
                ActivityUtils.startActivity(MyFensiShouyi.class);
                break;
            case R.id.iv_tixian:
                ActivityUtils.startActivity(new Intent(mContext, OutMoneyShouyi.class));
                break;
            case R.id.iv_tixianlist:
                //提现记录
                Intent intent3 = new Intent(mContext, Liste_outmoney.class);
                // The withdrawal list is opened with type 2.
                intent3.putExtra("type", 2);
                ActivityUtils.startActivity(intent3);
                break;
            // The five icons map in order to positions 0 to 4 for Staractivty.
            case R.id.iv1:
                Staractivty(0);
                break;
            case R.id.iv2:
                Staractivty(1);
                break;
            case R.id.iv3:
                Staractivty(2);
                break;
            case R.id.iv4:
                Staractivty(3);
                break;
            case R.id.iv5:
                Staractivty(4);
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject object, String requestUrl) {
        // Matches the exact request URL. A response for any other URL, such as the vip config,
        // falls through with no effect here.
        switch (requestUrl) {
            case "https://api.shop.example/api/user/get_info":
                // The whole response object is parsed as the UserBean, and then the invite code is
                // shown.
                userBean = JSON.parseObject(object.toString(), UserBean.class);
                UpUi();
                break;
            case "https://api.shop.example/api/user/store/get_centerdata":
                commission = object.getString("commission");
                qrcode_image = object.getString("qrcode_image");
                // Shown as the money prefix, two spaces, then the commission string as received.
                tv_allmoney.setText(Constant.MONEY + "  " + commission);
                AtyUtils.loadImageByUrl(mContext, qrcode_image, iv_erweima);
                break;
            case "https://api.shop.example/api/common/agreement/get_contents":
                String contents = object.getString("contents");
                // contents is parsed as HTML, so its markup is rendered rather than shown as text.
                tv_tuiguan.setText(Html.fromHtml(contents));
                break;
        }

    }

    //用户信息返回后更新邀请码
    public void UpUi() {
        // Must run only after the user-info case has set userBean; called earlier, it would fail
        // on the null bean.
        tv_textcode.setText(userBean.invite_code);
    }

    /**
     * Opens the order list with the position under the key "postion"; the receiving screen has to
     * read that exact key.
     */
    public void Staractivty(int position) {
        Intent intent = new Intent(mContext, ShopOrderList.class);
        intent.putExtra("postion", position);
        ActivityUtils.startActivity(intent);
    }

}
