/*
 * Shows a store's view of one laundry order and moves it through its status steps. initView binds
 * the views and two image grids, initdata fetches the order by the id from the launching Intent,
 * and httpReturnSucceed parses the reply into dementBean and calls UpUI. UpUI sets the shared
 * enum_order_status, picks which sections show and labels the button. The button handler reads
 * that status to choose one of four status requests, and any success posts an RxBus2 event and
 * closes the screen. At status 2, each picked photo is uploaded at once, and the returned server
 * paths gather in url, which the collection request joins and sends.
 */
package com.raldalin.jaidbusiness.activityShopClothes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.adapter.GridImageAdapter;
import com.raldalin.jaidbusiness.base.AESUtils;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.GoodsBean;
import com.raldalin.jaidbusiness.bean.OrderNewBean;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.StringUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.view.FullyGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShopOrderNew extends BaseActivity {

    private RecyclerView recycler;
    /**
     * Every image picked so far, shown in recyclerpic; each pick is appended here and nothing in
     * this class removes entries.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;
    private TextView tv_order_number, tv_receiver_name, tv_receiver_address, tv_store_name, tv_store_address, tv_add_time;
    private TextView tv_payway, tv_username, tv_userphone, tv_useradress, tv_times, tv_remark, tv_baojia, tv_jianka;

    private RecyclerView recyclerpic, recyclerlist;
    private TextView iv_state;

    /**
     * The last order parsed from the get_order_info reply; it is null until that reply arrives,
     * and UpUI reads every displayed field from it.
     */
    private OrderNewBean dementBean;
    private String order_id;

    private LinearLayout ll_status3, ll_receiver, ll_delivery2, ll_pic, ll_topadress, ll_usersize;
    private TextView ev_sex, ev_phone, ev_number, ev_shose, ev_adress, ev_remark;
    private Button bt_comite;
    /**
     * Copied from dementBean in UpUI; it stays 0 until the order loads, so a click before then
     * matches no case in the button switch and sends nothing.
     */
    private int enum_order_status;
    private Myadapter myadapter;
    /**
     * Holds only the batch returned by the most recent pick; upPic uploads this list rather than
     * selectList, so earlier images are not sent again.
     */
    private List<LocalMedia> selectListCopy = new ArrayList<>();
    /**
     * Server paths from successful uploads, in the order their replies arrived; PutCollection
     * joins them.
     */
    private List<String> url = new ArrayList<>();

    @Override
    protected void initView() {
        // If the extra is missing, order_id is null and goes as is into every request map below.
        order_id = getIntent().getStringExtra("id");

        recyclerpic = (RecyclerView) findViewById(R.id.recyclerpic);
        recyclerlist = (RecyclerView) findViewById(R.id.recyclerlist);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_useradress = (TextView) findViewById(R.id.tv_useradress);
        ll_delivery2 = (LinearLayout) findViewById(R.id.ll_delivery2);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        tv_baojia = (TextView) findViewById(R.id.tv_baojia);
        tv_times = (TextView) findViewById(R.id.tv_times);
        ll_topadress = (LinearLayout) findViewById(R.id.ll_topadress);


        recycler = (RecyclerView) findViewById(R.id.recycler);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        tv_jianka = (TextView) findViewById(R.id.tv_jianka);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        bt_comite = (Button) findViewById(R.id.bt_comite);
        ll_status3 = (LinearLayout) findViewById(R.id.ll_status3);
        ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);


        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        tv_receiver_address = (TextView) findViewById(R.id.tv_receiver_address);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);


        ll_usersize = (LinearLayout) findViewById(R.id.ll_usersize);
        ev_sex = (TextView) findViewById(R.id.ev_sex);
        ev_phone = (TextView) findViewById(R.id.ev_phone);
        ev_number = (TextView) findViewById(R.id.ev_number);
        ev_shose = (TextView) findViewById(R.id.ev_shose);
        ev_adress = (TextView) findViewById(R.id.ev_adress);
        ev_remark = (TextView) findViewById(R.id.ev_remark);

        AtyUtils.InitRecyclerView(mContext, recycler, 1);

        // Three-column grid for choosing and previewing photos before collection; only shown at
        // status 2.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(ShopOrderNew.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerpic.setLayoutManager(manager);
        // The adapter is given the same selectList instance that onActivityResult appends to, so
        // notifyDataSetChanged there is enough to show new picks.
        adapter = new GridImageAdapter(ShopOrderNew.this, onAddPicClickListener);
        adapter.setList(selectList);
        // maxSelectNum is already 100 here even though it is declared lower down, because field
        // initializers run when the activity is constructed, before initView.
        adapter.setSelectMax(maxSelectNum);
        recyclerpic.setAdapter(adapter);

        // Starts empty; UpUI fills it with the order's clothes_images for statuses 3 to 6.
        myadapter = new Myadapter(R.layout.gv_filter_image, new ArrayList<>());
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(ShopOrderNew.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerlist.setLayoutManager(manager1);
        recyclerlist.setAdapter(myadapter);
    }

    @Override
    protected void initdata() {
        setTitleText("订单详情");
        getnew();
    }

    @Override
    protected void setListener() {
        bt_comite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("" + enum_order_status);
                // Each case matches a status set by UpUI. Status 6 has no case because its button
                // is hidden, and any other value sends nothing.
                switch (enum_order_status) {
                    case 2:
                        PutCollection();
                        break;
                    case 3:
                        PutWash();
                        break;
                    case 4:
                        PutReturn();
                        break;
                    case 5:
                        PutFinish();
                        break;

                }

            }
        });

    }


    /**
     * Joins the uploaded paths with commas, e.g. url ["a.jpg","b.jpg"] gives "a.jpg,b.jpg". If no
     * upload has succeeded, url is empty and the click sends nothing and shows no message.
     */
    public void PutCollection() {
        if (url.size() > 0) {

            StringBuffer stringBuffer = new StringBuffer();
            for (int k = 0; k < url.size(); k++) {
                // Puts the comma only before the second and later entries, so the joined string
                // has no leading or trailing comma.
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(url.get(k));
            }

            Map<String, String> params = new HashMap<>();
            params.put("id", order_id);
            params.put("image_list", stringBuffer.toString());
            // The reply is routed back through httpReturnSucceed, which matches it by this exact
            // URL string.
            PutrequestData("https://api.laundry.example/api/user/store/order_collection", params);
        }


    }

    /**
     * 确认送洗类型3
     */
    public void PutWash() {
        // Only the order id is sent; the server is expected to move the order to its next status.
        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        PutrequestData("https://api.laundry.example/api/user/store/order_wash", params);
    }

    /**
     * 商家已收到类型4
     */
    public void PutReturn() {
        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        PutrequestData("https://api.laundry.example/api/user/store/order_return", params);
    }

    /**
     * 完成类型5
     */
    public void PutFinish() {

        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        PutrequestData("https://api.laundry.example/api/user/store/order_finish", params);


    }


    public void getnew() {
        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        // The result arrives in httpReturnSucceed under this URL, which parses it and calls UpUI.
        requestData("https://api.laundry.example/api/user/store/get_order_info", params);

    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String getUrl) {
        super.httpReturnSucceed(result, getUrl);
        // Matching is by exact string, so these cases must stay identical to the URLs passed to
        // requestData and PutrequestData; otherwise a reply is silently ignored.
        switch (getUrl) {
            case "https://api.laundry.example/api/user/store/get_order_info":
                dementBean = JSON.parseObject(result.toString(), OrderNewBean.class);
                UpUI();
                break;
            case "https://api.laundry.example/api/user/store/order_collection":
            case "https://api.laundry.example/api/user/store/order_return":
            case "https://api.laundry.example/api/user/store/order_wash":
            case "https://api.laundry.example/api/user/store/order_finish":
                // All four status requests end the same way: an event for the list screen, a
                // success toast, then the activity closes, so the new status is never redrawn
                // here.
                RxBus2.getInstance().post(RxBus2.GOTO_LIST2);
                ToastUtils.showShort("提交成功");
                finish();
                break;

        }
    }

    public void UpUI() {
        enum_order_status = dementBean.getEnum_order_status();
        // The delivery way is turned into a string so it can be compared with "1" and "2"; way 1
        // shows the receiver block, the visiting time and the top address at status 2.
        String enum_delivery_way = "" + dementBean.getEnum_delivery_way();
        // Statuses 3 to 5 differ only in the button label, and 6 hides the button. Any other value
        // leaves the sections as the layout defines them, while the text below is still filled in.
        switch (enum_order_status) {
            case 2: //已经预约待收衣
                ll_status3.setVisibility(View.GONE);
                recyclerpic.setVisibility(View.VISIBLE);
                ll_pic.setVisibility(View.GONE);
                recyclerlist.setVisibility(View.GONE);
                bt_comite.setText("确定收衣");
                if (enum_delivery_way.equals("1")) {
                    ll_receiver.setVisibility(View.VISIBLE);
                    tv_username.setText(dementBean.getReceiver_name());
                    tv_userphone.setText(dementBean.getReceiver_phone());
                    tv_useradress.setText(dementBean.getReceiver_address());
                    ll_delivery2.setVisibility(View.VISIBLE);
                    tv_times.setText("上门时间：" + dementBean.getArrive_time());
                    ll_topadress.setVisibility(View.VISIBLE);
                } else {
                    ll_receiver.setVisibility(View.GONE);
                    ll_topadress.setVisibility(View.GONE);

                }
                break;
            case 3://已经收衣
                ll_topadress.setVisibility(View.GONE);
                ll_status3.setVisibility(View.VISIBLE);

                recyclerpic.setVisibility(View.GONE);
                ll_pic.setVisibility(View.VISIBLE);
                myadapter.setNewData(dementBean.getClothes_images());
                bt_comite.setText("已送洗");
                break;
            case 4:
                //已经送洗
                ll_topadress.setVisibility(View.GONE);
                ll_status3.setVisibility(View.VISIBLE);

                recyclerpic.setVisibility(View.GONE);
                ll_pic.setVisibility(View.VISIBLE);
                myadapter.setNewData(dementBean.getClothes_images());
                bt_comite.setText("已收到");
                break;

            case 5://已送达商家
                ll_topadress.setVisibility(View.GONE);
                ll_status3.setVisibility(View.VISIBLE);

                recyclerpic.setVisibility(View.GONE);
                ll_pic.setVisibility(View.VISIBLE);
                myadapter.setNewData(dementBean.getClothes_images());
                bt_comite.setText("已送达/已取走");
                break;
            case 6://完成
                ll_topadress.setVisibility(View.GONE);
                ll_status3.setVisibility(View.VISIBLE);

                recyclerpic.setVisibility(View.GONE);
                ll_pic.setVisibility(View.VISIBLE);
                myadapter.setNewData(dementBean.getClothes_images());
                bt_comite.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch, so delivery way 2 hides the receiver block whatever the status.
        if (enum_delivery_way.equals("2")) {
            ll_receiver.setVisibility(View.GONE);
        }

        // Name and phone are separated by four spaces, e.g. "Li    138..." becomes one line.
        tv_receiver_name.setText(dementBean.getReceiver_name() + "    " + dementBean.getReceiver_phone());
        tv_receiver_address.setText(dementBean.getReceiver_address());
        tv_store_name.setText(dementBean.getStore_name() + "    " + dementBean.getStore_telephone());
        tv_store_address.setText(dementBean.getStore_address());

        // A new goods adapter is built on every UpUI call from the order's goods_list.
        Casradapter casradapter = new Casradapter(R.layout.item_comitorder, dementBean.getGoods_list());
        recycler.setAdapter(casradapter);

        tv_order_number.setText("订单编号：" + dementBean.getOrder_number());
        tv_add_time.setText("下单时间：" + dementBean.getAdd_time());
        tv_payway.setText("支付方式：" + dementBean.getPayment_way_name());
        tv_remark.setText("订单备注：" + dementBean.getRemark());
        // Size fields are shown only when is_vip is set and AtyUtils.hasText(gender) returns
        // true. Otherwise the block keeps its layout visibility.
        if (dementBean.is_vip && AtyUtils.hasText(dementBean.gender)) {
            ll_usersize.setVisibility(View.VISIBLE);
            ev_sex.setText(dementBean.gender);
            ev_phone.setText(dementBean.height);
            ev_number.setText(dementBean.weight);
            ev_adress.setText(dementBean.jacket_size);
            ev_shose.setText(dementBean.shoes_size);
            ev_remark.setText(dementBean.waistline);
        }

        //有几件用优惠券
        tv_jianka.setText(dementBean.used_piececard_count + "件");
        // When the insured amount is 0 the view is hidden, but its text is still built below.
        if (dementBean.insure_amount == 0) {
            tv_baojia.setVisibility(View.GONE);
        }
        if (dementBean.used_piececard_count == 0) {
            tv_jianka.setVisibility(View.GONE);
        }
        // Constant.MONEY followed by the number, e.g. an insured amount of 50 gives MONEY then
        // "50".
        String s = Constant.MONEY + "" + dementBean.insure_amount;
        String s1 = Constant.MONEY + "" + dementBean.insure_price;

        final SpannableString redSpan = new SpannableString(s);
        final SpannableString redSpan11 = new SpannableString(s1);
        final ForegroundColorSpan span_text3 = new ForegroundColorSpan(Color.parseColor("#F56F29"));
        final ForegroundColorSpan span_text4 = new ForegroundColorSpan(Color.parseColor("#F56F29"));
        // The colour covers the whole string, from 0 to its length, so the currency prefix is
        // coloured as well.
        redSpan.setSpan(span_text3, 0, s.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        redSpan11.setSpan(span_text4, 0, s1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText clears earlier content, then the appends build "保价：<amount>   保费： <price>" with
        // only the two amounts coloured.
        tv_baojia.setText("保价：");
        tv_baojia.append(redSpan);

        tv_baojia.append("   " + "保费： ");
        tv_baojia.append(redSpan11);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_shopordernew;
    }


    /**
     * Lists the order's goods. The cover image is loaded only when AtyUtils.hasText returns
     * true for it; otherwise the launcher icon is shown.
     */
    public class Casradapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

        public Casradapter(int layoutResId, @Nullable List<GoodsBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, GoodsBean item) {

            ImageView iv_goods = helper.getView(R.id.iv_goods);
            // Missing cover images fall back to the launcher icon so the row never shows a stale
            // image from a recycled view.
            if (AtyUtils.hasText(item.getCover_image())) {
                AtyUtils.loadImageByUrl(mContext, item.getCover_image(), iv_goods);
            } else {
                iv_goods.setImageResource(R.mipmap.ic_launcher);
            }
            helper.setText(R.id.tv_name, item.getTitle());
            // e.g. nums 3 shows "数量：x3".
            helper.setText(R.id.tv_number, "数量：x" + item.nums);
            helper.setText(R.id.tv_price, Constant.MONEY + item.getPrice());
        }
    }


    public class Myadapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // setGone with false hides the delete control, so these uploaded images can only be
            // viewed.
            helper.setGone(R.id.ll_del, false);
            ImageView fiv = helper.getView(R.id.fiv);
            AtyUtils.loadImageByUrl(mContext, item, fiv);
        }
    }


    /**
     * Opens the picker for a single image at a time, with the camera allowed and compression into
     * getPath(); request code 188 is the one onActivityResult matches.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> {
        //选择图片
        PictureSelector.create(ShopOrderNew.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .compressSavePath(getPath())
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .minimumCompressSize(100)
                .forResult(188);//结果回调onActivityResult code
    };
    /**
     * Limit given to the grid adapter; the picker itself still caps each pick at one image.
     */
    private int maxSelectNum = 100;
    /**
     * The same content type is used for every uploaded file part, whatever the image's real
     * format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and is ignored, so nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectListCopy = PictureSelector.obtainMultipleResult(data);
                    // New picks are appended to the shown list, while selectListCopy keeps only
                    // this batch for upPic.
                    selectList.addAll(selectListCopy);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    // An upload starts after every pick, so url grows one path per successful
                    // pick.
                    upPic();
                    break;
            }
        }
    }


    /**
     * Returns the same path whether mkdirs created the folder, found it already there or failed.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Uploads the latest picked images and appends each returned server path to url, which PutCollection
     * later submits.
     */
    public void upPic() {
        // Each callback path below calls closeLoading, whether it fails, parses or throws.
        ShowLoading();
        // A new client is built per upload, with a 20 s connect timeout and 100 s read and write
        // timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .build();

        Map<String, String> params = new HashMap<>();
        // These params are not sent as form fields; they only feed the signature built below.
        params.put("type", "4");
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        if (selectListCopy != null) {
            for (LocalMedia media : selectListCopy) {
                String path1 = media.getPath();
                // Every file goes under the same form name "file", with its local path as the
                // filename.
                requestBody.addFormDataPart("file", path1, RequestBody.create(MEDIA_TYPE_PNG, new File(path1)));
            }
            RequestBody body = requestBody.build();
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.laundry.example/api/upload/file/?type=4");
            builder.post(body);
            String token = SPUtils.getInstance().getString("key_token");
            String currentTime = String.valueOf(Constant.getCurrentTime());
            // The signature input comes from the params and this timestamp; the same currentTime
            // is sent in the timestamp header so both sides use one value.
            String sortResult = Constant.sortResult(params, currentTime);

            builder.addHeader("type", "4");
            builder.addHeader("JiRuiAppId", "YOUR_APP_ID");
            // The token is read from SPUtils under "key_token" at upload time.
            builder.addHeader("AccessToken", token);
            builder.addHeader("JiRuiSign", AESUtils.sha256_HMAC(sortResult, AESUtils.key));
            builder.addHeader("JiRuiTimeStamp", currentTime);

            okHttpClient.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls onFailure off the main thread, so the loading close and toast
                    // are posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            ToastUtils.showShort("提交失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp calls onResponse off the main thread: the body is read here, and
                    // parsing and UI updates are posted back to the main thread.
                    final String string;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        // A failed body read goes through the same failure path, so the user sees
                        // the same toast.
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtils.i(string);

                                JSONObject jsonObject = JSON.parseObject(string);
                                // The code is checked as text first; a code that is not numeric
                                // throws in getInteger and lands in the catch below.
                                if (!StringUtils.isEmpty(jsonObject.getString("code"))) {
                                    int code = jsonObject.getInteger("code");
                                    if (code == 200) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // Only one path is read per reply; since the picker allows
                                        // one image per pick, each request carries one file.
                                        String path = data.getString("path");
                                        LogUtils.i(path);
                                        // A blank path is not added, so PutCollection never joins
                                        // an empty entry.
                                        if (AtyUtils.hasText(path)) {
                                            url.add(path);
                                        }

                                    }
                                }

                                closeLoading();

                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                closeLoading();
                            }

                        }
                    });


                }
            });

        }

    }
}
