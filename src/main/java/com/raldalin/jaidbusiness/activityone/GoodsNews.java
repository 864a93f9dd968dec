/*
 * Shows a product's detail page. The GoodsBean passed in the intent under "data" supplies the id,
 * the full record is fetched from goods/get_info, and upUI renders it, including an image banner
 * with a page counter. A service agreement is loaded as HTML once listeners are set. The home and
 * cart buttons set APP.postion to 1 or 2 and finish, and a confirmed cart add does the same with
 * 2. The customer-service icon fetches a phone number and dials it. Every reply arrives in
 * httpReturnSucceed, which branches on the request URL.
 */
package com.raldalin.jaidbusiness.activityone;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.BarUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsNews extends BaseActivity implements OnBannerListener {
    private RelativeLayout top;
    private ImageView iv_cefu;
    private ImageView iv_car;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_vipprice;
    private TextView tv_sale_num;
    private Banner banner;
    private TextView tv_numbwes, tv_fuwu;
    /**
     * Starts as the object from the intent, used only for its id, then is replaced by the parsed
     * get_info reply before upUI reads it.
     */
    private GoodsBean goodsBean;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_goodsnews;
    }

    @Override
    protected void initView() {
        // Read before initdata runs, because get_infooods takes the id from it.
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("data");
        tv_name = findViewById(R.id.tv_name);
        tv_price = findViewById(R.id.tv_price);
        tv_vipprice = findViewById(R.id.tv_vipprice);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        banner = findViewById(R.id.banner);
        iv_cefu = findViewById(R.id.iv_cefu);
        iv_car = findViewById(R.id.iv_car);
        tv_numbwes = findViewById(R.id.tv_numbwes);
        top = findViewById(R.id.top);
        tv_fuwu = findViewById(R.id.tv_fuwu);
        tv_1 = findViewById(R.id.tv_1);
        // Sets the status bar color through the top view.
        BarUtils.setStatusBarColor(top, ContextCompat.getColor(mContext, R.color.white15));
    }

    @Override
    protected void initdata() {
        get_infooods();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_finsh).setOnClickListener(this);
        findViewById(R.id.iv_addcar).setOnClickListener(this);
        findViewById(R.id.iv_car).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);
        findViewById(R.id.iv_cefu).setOnClickListener(this);
        findViewById(R.id.tv_3).setOnClickListener(this);
        add_xieyi();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finsh:
                finish();
                break;
            case R.id.iv_cefu:
                getPhone();
                break;
            case R.id.iv_car:
            // The cart and home buttons only set APP.postion (2 for cart, 1 for home) and close
            // the screen.
            case R.id.tv_2:
                APP.postion = 2;
                finish();
                break;
            case R.id.iv_home:
            case R.id.tv_1:
                APP.postion = 1;
                finish();
                break;
            case R.id.iv_addcar:
                // Adding to the cart is skipped when APP.instance.no_login() returns true.
                if (APP.instance.no_login()) {
                    return;
                }
                add_car();
                break;
            default:
                break;
        }
        // Runs for every clicked id, after the switch, including the cases that already called
        // finish.
        super.onClick(v);
    }

    public void getPhone() {
        requestData("https://api.shop.example/api/common/get_custom_telephone", null);
    }

    public void get_infooods() {
        Map<String, String> params = new HashMap<>();
        params.put("id", goodsBean.getId());
        requestData("https://api.shop.example/api/goods/get_info", params);
    }

    public void add_car() {//加购物车
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsBean.getId());
        // Each tap adds a quantity of one.
        params.put("nums", "1");
        requestData("https://api.shop.example/api/cart/add", params);
    }

    public void add_xieyi() {
        Map<String, String> params = new HashMap<>();
        // Requested once from setListener; the reply fills tv_fuwu.
        params.put("type", "1");
        requestData("https://api.shop.example/api/common/agreement/get_contents", params);
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url) {
            case "https://api.shop.example/api/common/agreement/get_contents":
                String contents = jsonObject.getString("contents");
                // The contents are HTML, rendered through Html.fromHtml.
                tv_fuwu.setText(Html.fromHtml(contents));
                break;
            case "https://api.shop.example/api/goods/get_info":
                // Replaces the intent's object with the full record, then redraws.
                goodsBean = JSON.parseObject(String.valueOf(jsonObject), GoodsBean.class);
                upUI();
                break;
            case "https://api.shop.example/api/cart/add":
                // A confirmed add leaves the screen the same way the cart button does.
                APP.postion = 2;
                finish();
                break;
            case "https://api.shop.example/api/common/get_custom_telephone":
                String phone = jsonObject.getString("custom_telephone");
                // Dials only when AtyUtils.hasText(phone) returns true.
                if (AtyUtils.hasText(phone)) {
                    AtyUtils.callPhone(GoodsNews.this, phone);
                }
                break;
            default:
                break;
        }

    }

    public void upUI() {
        tv_name.setText(goodsBean.getTitle());
        tv_price.setText(Constant.MONEY + goodsBean.getPrice());
        tv_vipprice.setText(Constant.MONEY + goodsBean.getVip_price());
        tv_sale_num.setText("销量" + goodsBean.getSale_num() + "单");
        // The banner is set up only when the image list is non-null and non-empty, so a product
        // without images leaves the banner and counter as they were.
        if (goodsBean.getImages_list() != null && goodsBean.getImages_list().size() > 0) {
            initBanner(goodsBean.getImages_list());
        }

    }


    private void initBanner(final List<String> images) {
        // The counter starts at "1/N", for example "1/3" with three images, and onPageSelected
        // updates it.
        tv_numbwes.setText("1/" + images.size());
        ArrayList<String> titles = new ArrayList<>();
        // Adds one empty title per image, so the banner gets as many titles as images.
        for (int i = 0; i < images.size(); i++) {
            titles.add("");
        }
        banner.setBannerStyle(5);
        banner.setImageLoader(new MyLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles);
        // Auto-play moves to the next image every 5000 ms.
        banner.setDelayTime(5000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions above the image count show as 1 and position 0 as the last. For
                // example, with 3 images position 4 reads "1/3" and position 0 "3/3".
                if (position > images.size()) {
                    position = 1;
                } else if (position < 1) {
                    position = images.size();
                }
                tv_numbwes.setText(position + "/" + images.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void OnBannerClick(int i) {

    }

    /**
     * Banner image loader: each path is cast to a String and loaded into the view through
     * AtyUtils.loadImageByUrl with the activity's context.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            AtyUtils.loadImageByUrl(GoodsNews.this.mContext, (String) path, imageView);
        }
    }
}
