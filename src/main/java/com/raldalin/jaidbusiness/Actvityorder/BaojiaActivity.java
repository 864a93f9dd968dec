/*
 * Lets the user type an amount, shows a fee picked from a tier list loaded from the server, and on
 * confirm posts an InsuranceBean carrying that amount and fee through RxBus2 before closing.
 * initdata fires two requests, one for agreement text and one for the tier list. httpReturnSucceed
 * routes each response by its URL. The tier list in insuranceBeans is the shared state that both
 * the text watcher and the confirm button read.
 */
package com.raldalin.jaidbusiness.Actvityorder;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.InsuranceBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 保价
* */
public class BaojiaActivity extends BaseActivity {
    private TextView tv_tuiguan;
    private TextView tv_price;
    private EditText ev_amont;
    private ImageView iv_canlse;
    /**
     * Tiers parsed from data_list. Each amount acts as a lower threshold, and the price is the fee
     * applied to any entered amount strictly above it.
     */
    private List<InsuranceBean> insuranceBeans;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_baojiaactivity;
    }

    @Override
    protected void initView() {
        setTitleText("保价");
        tv_tuiguan=findViewById(R.id.tv_tuiguan);
        tv_price=findViewById(R.id.tv_price);
        ev_amont=findViewById(R.id.ev_amont);
    }

    @Override
    protected void initdata() {
        add_xieyi();
        insurance_config();
        // The list stays empty until the insurance_config response replaces it below, so no
        // price can be found before then.
        insuranceBeans =new ArrayList<>();
       findViewById(R.id.iv_canlse).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       findViewById(R.id.iv_comite).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
             // Empty input posts a blank bean and closes. Unparseable input only shows a toast and
             // returns, so the screen stays open.
             if (AtyUtils.hasText(AtyUtils.getText(ev_amont))){
                 double amont;
                 try {
                     amont= Double.parseDouble(AtyUtils.getText(ev_amont));
                 } catch (NumberFormatException e) {
                     ToastUtils.showShort("请输入金额");
                     return;
                 }
                 InsuranceBean insuranceBean =new InsuranceBean();
                 insuranceBean.amount=amont;
                 // Every tier is checked and each match overwrites the price, so the last matching
                 // tier in list order wins. For tiers (0, 2) and (1000, 5), entering 1500 gives 5,
                 // entering 500 gives 2, and entering 0 matches none, leaving price unset.
                 for (int i=0;i<insuranceBeans.size();i++){
                     if (AtyUtils.hasText(AtyUtils.getText(ev_amont))){
                         if (amont>insuranceBeans.get(i).amount){
                             insuranceBean.price=insuranceBeans.get(i).price;
                         }
                     }
                  }
                 //发送保价金额和价格
                 RxBus2.getInstance().post(insuranceBean);
             }else {
                 //没内容，发送空的保价信息
                 RxBus2.getInstance().post(new InsuranceBean());
             }
             // Runs after either post, so each confirm sends one bean and closes the screen.
             finish();
           }
       });

    }

    @Override
    protected void setListener() {
        ev_amont.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // The label is written only inside this per-tier loop. With no tiers loaded it
                 // never changes, and when no threshold lies below the amount it keeps its
                 // previous text. For tiers (0, 2) and (1000, 5), typing 1500 writes 2 and then 5.
                 for (int i=0;i<insuranceBeans.size();i++){
                     if (AtyUtils.hasText(AtyUtils.getText(ev_amont))){
                         double amon;
                         try {
                             amon= Double.parseDouble(AtyUtils.getText(ev_amont));
                         } catch (NumberFormatException e) {
                             tv_price.setText("费用："+"--"+"元");
                             continue;
                         }
                         if (amon>insuranceBeans.get(i).amount){
                             tv_price.setText("费用："+insuranceBeans.get(i).price+"元");
                         }
                     }else {
                         tv_price.setText("费用："+"--"+"元");
                     }
                 }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    //获取服务协议
    public void add_xieyi() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", 5 + "");
        // The reply arrives in httpReturnSucceed under this same URL string.
        requestData("https://api.shop.example/api/common/agreement/get_contents", map);
    }

    //获取保价设置
    public  void insurance_config (){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", 5 + "");
        requestData("https://api.shop.example/api/order/insurance_config", null);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        // Responses are told apart only by exact URL text, so these cases must match the strings
        // passed to requestData.
        switch (url){
            case "https://api.shop.example/api/common/agreement/get_contents":
                //服务协议
                String contents = jsonObject.getString("contents");
                tv_tuiguan.setText(Html.fromHtml(contents));
                break;
            case "https://api.shop.example/api/order/insurance_config":
                //保价设置
                JSONArray data_list = jsonObject.getJSONArray("data_list");
                 // Swaps in a new list object. The shown fee is not recomputed until the next edit
                 // of the amount field.
                 insuranceBeans= JSON.parseArray(data_list.toString(),InsuranceBean.class);
              break;
        }
    }
}
