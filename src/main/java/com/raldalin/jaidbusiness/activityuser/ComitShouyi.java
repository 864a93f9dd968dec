/*
 * Lets a user apply as a clothing collector (收衣员). Three image slots each open a single-image
 * picker, and the chosen file is uploaded at once in a signed multipart request. The path from the
 * response is stored in idcard_image1, idcard_image2 or license_image and shown in that slot. The
 * address text and coordinates arrive through an RxBus2 subscription made in initdata, and gender
 * comes from a wheel dialog. On submit, the form text, the stored paths and the coordinates go to
 * the apply endpoint through requestData, and httpReturnSucceed then shows a confirmation that
 * closes the screen. The field type links a slot click to the upload that follows it, so it must
 * be set before ChosePic runs.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.AESUtils;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.base.BaseObserver;
import com.raldalin.jaidbusiness.base.RxBus2;
import com.raldalin.jaidbusiness.bean.LocationGpsBean;
import com.raldalin.jaidbusiness.map.ChoseLoction;
import com.raldalin.jaidbusiness.pop.StringWheelDialog;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.DialogUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.StringUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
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

import org.json.JSONException;

/**
 * 申请成为收衣员
 */
public class ComitShouyi extends BaseActivity  {
    /**
     * Used as the content type of every file part in upPic, whatever format the picked image has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_title_serch)
    ImageView tvTitleSerch;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_mywal)
    RelativeLayout rlMywal;
    @BindView(R.id.iv_lefte)
    ImageView ivLefte;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.iv_boteom)
    ImageView iv_boteom;
    @BindView(R.id.ev_name)
    EditText evName;
    @BindView(R.id.ev_sex)
    TextView evSex;
    @BindView(R.id.ev_phone)
    EditText evPhone;
    @BindView(R.id.ev_number)
    EditText evNumber;
    @BindView(R.id.ev_adress)
    EditText evAdress;
    @BindView(R.id.ev_quyu)
    EditText evQuyu;
    @BindView(R.id.ev_alladress)
    TextView evAlladress;
    @BindView(R.id.ev_remark)
    EditText evRemark;
    private StringWheelDialog dialogSex;

    /**
     * Holds the picker's last result: onActivityResult replaces it, upPic uploads it, and ChosePic
     * passes it back to the picker as the preselection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Both stay 0.0 until a LocationGpsBean event arrives, and are sent as 0.0 if none does.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    // 性别
    private int gender = 1;
    /**
     * Starts as an empty string rather than null, so the apply map gets a string here even when no
     * licence image was uploaded; only a type "3" upload response fills it.
     */
    private String license_image = "";
    /**
     * Both stay null until the matching upload response fills them, and the submit checks require
     * both.
     */
    private String idcard_image1;
    private String idcard_image2;
    /**
     * Set to "1", "2" or "3" by the slot clicked in onViewClicked. upPic sends it as a query
     * parameter, a header and the signed value, reading it when the upload starts.
     */
    private String type;

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        setTitleText("申请成为收衣员");

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initdata() {
        // Subscribes once when the data is set up, so later LocationGpsBean events can fill
        // evAlladress and the coordinates.
        innitbus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitinfo;
    }


    /**
     * 设置listener
     */
    @Override
    protected void setListener() {
        // The back view is wired by hand here, apart from the ButterKnife click handler below.
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One handler serves the six views that ComitShouyi_ViewBinding wires to it, and each case is
     * chosen by view id.
     */
    @OnClick({R.id.iv_lefte, R.id.iv_right, R.id.iv_boteom, R.id.ev_alladress,R.id.ev_sex, R.id.bt_comite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_lefte:
                type = "1";
                ChosePic();
                break;
            case R.id.iv_right:
                type = "2";

                ChosePic();
                break;
            case R.id.iv_boteom:
                type = "3";

                ChosePic();
                break;
            case R.id.ev_alladress:
                // Nothing is read back here; evAlladress and the coordinates are filled by the
                // subscription set up in innitbus.
                ActivityUtils.startActivity(new Intent(mContext, ChoseLoction.class));
                break;

            case R.id.bt_comite:
                // Logs each value about to be checked, including both ID image paths.
                LogUtils.i(AtyUtils.getText(evName));
                LogUtils.i(AtyUtils.getText(evSex));
                LogUtils.i(AtyUtils.getText(evPhone));
                LogUtils.i(AtyUtils.getText(evNumber));
                LogUtils.i(AtyUtils.getText(evAdress));
                LogUtils.i(AtyUtils.getText(evQuyu));
                LogUtils.i(AtyUtils.getText(evAlladress));
                LogUtils.i(AtyUtils.getText(evRemark));
                LogUtils.i(idcard_image2);
                LogUtils.i(idcard_image1);
                // Sends only when all ten hasText checks return true. Any false shows the
                // toast and sends nothing. license_image is sent without being checked.
                if (AtyUtils.hasText(AtyUtils.getText(evName)) &&
                        AtyUtils.hasText(AtyUtils.getText(evSex)) &&
                        AtyUtils.hasText(AtyUtils.getText(evPhone)) &&
                        AtyUtils.hasText(AtyUtils.getText(evNumber)) &&
                        AtyUtils.hasText(AtyUtils.getText(evAdress)) &&
                        AtyUtils.hasText(AtyUtils.getText(evQuyu)) &&
                        AtyUtils.hasText(AtyUtils.getText(evAlladress)) &&
                        AtyUtils.hasText(AtyUtils.getText(evRemark)) &&
                        AtyUtils.hasText(idcard_image1) &&
                        AtyUtils.hasText(idcard_image2)


                ) {
                    // 收衣员申请
                    Map<String, String> map = new HashMap<>();
                    // 收衣区域
                    map.put("collection_area", AtyUtils.getText(evQuyu));
                    // 大概地址
                    map.put("site_address", AtyUtils.getText(evAlladress));
                    // 姓名
                    map.put("name", AtyUtils.getText(evName));
                    // 性别
                    map.put("gender", gender+"");
                    // 联系方式
                    map.put("telephone", AtyUtils.getText(evPhone));
                    // 身份证号码
                    map.put("identity_no", AtyUtils.getText(evNumber));
                    // 详细地址：
                    map.put("place", AtyUtils.getText(evAdress));
                    // 备注
                    map.put("remark", AtyUtils.getText(evRemark));
                    // 经度
                    map.put("longitude", AtyUtils.get4Point(longitude));
                    // 纬度
                    map.put("latitude", AtyUtils.get4Point(latitude));
                    // 营业执照照片：
                    map.put("license_image", license_image);
                    // 正面照片：
                    map.put("idcard_image1", idcard_image1);
                    // 反面照片
                    map.put("idcard_image2", idcard_image2);
                    // requestData comes from BaseActivity, and its success arrives in
                    // httpReturnSucceed, which matches on this exact URL string, so the two
                    // strings must stay identical.
                    requestData("https://api.shop.example/api/user/store/apply", map);
                } else {
                    ToastUtils.showShort("您有信息未填写");
                }
                break;
            case R.id.ev_sex:
                // A new dialog is built on each tap. Its callback stores the numeric code in
                // gender, which is what the request sends, and the label in evSex, which only the
                // required-field check reads.
                dialogSex = new StringWheelDialog(mContext);

                dialogSex.setOnGetStringWheelListener(new StringWheelDialog.OnGetStringWheelListener() {
                    @Override
                    public void onGetStringWheel(String sexStr, int sex) {
                        gender = sex;
                        evSex.setText(sexStr);
                    }
                });
                dialogSex.showDialog();


                break;
        }
    }
    /**
     * 网络返回
     *
     * @param data
     * @param url
     */
    @Override
    protected void httpReturnSucceed(JSONObject data, String url) {
        // Only the apply URL is handled, and any other URL passes through with no action.
        switch (url) {
            case "https://api.shop.example/api/user/store/apply":
                // Only ok() finishes the screen; no() does nothing, leaving the filled form in
                // place.
                DialogUtils.dialogOK(false,mContext,"","已提交，等待审核！", new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        finish();
                    }

                    @Override
                    public void no() {

                    }
                });
        }
    }

    /**
     * 选择图片
     */
    public void ChosePic() {

        // Opens a one-image picker whose result returns to onActivityResult under request code
        // 188, with compressed copies saved in the folder from getPath().
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部PictureMimeType.ofAll()、图片PictureMimeType.ofImage()、视频PictureMimeType.ofVideo()、音频PictureMimeType.ofAudio()
                .theme(R.style.picture_default_style)//主题样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)// 同步或异步压缩
                .compressSavePath(getPath())//压缩图片保存地址
                .glideOverride(160, 160)// int glide 加载宽高
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .selectionMedia(selectList)// 传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code


    }

    /**
     * Acts only on RESULT_OK with code 188, so a cancelled pick uploads nothing and type keeps the
     * value from the last click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 188:
                    // Replaces the previous selection; with maxSelectNum(1), the list holds the
                    // one image to upload.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    upPic();
                    break;
            }
    }

    /**
     * 图片压缩保存地址
     *
     * @return String
     */
    private String getPath() {
        // mkdirs creates the folder when it is missing and returns false when it already exists,
        // so the same path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        if (new File(path).mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * 上传图片
     */
    public void upPic() {
        // The callbacks below close the loading view on a network failure, on a body read failure
        // and on every response that reaches the UI thread.
        ShowLoading();
        // A new client is built for each upload, allowing 20 s to connect and 100 s for each read
        // and write.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS).build();

        // 用于生成签名的参数
        Map<String, String> map = new HashMap<>();
        // 分类
        map.put("type", type);
        // Each selected image becomes a form part named "file", with its local path as the file
        // name.
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        if (selectList != null) {
            for (LocalMedia file : selectList) {
                requestBody.addFormDataPart("file", file.getPath(), RequestBody.create(MEDIA_TYPE_PNG, new File(file.getPath())));
            }

            MultipartBody multipartBody = requestBody.build();
            //构建请求
            Request.Builder builder = new Request.Builder();
            //请求地址
            builder.url("https://api.shop.example/api/upload/file/?type=" + type);
            builder.post(multipartBody);

            // The signature covers only the type map and the timestamp: sortResult combines them
            // into a string, AESUtils.sha256_HMAC signs it with AESUtils.key, and the same
            // timestamp goes out in its own header.
            String accessToken = SPUtils.getInstance().getString("key_token");
            String timeStamp = String.valueOf(Constant.getCurrentTime());
            String sign = Constant.sortResult(map, timeStamp);

            builder.addHeader("type", type);
            builder.addHeader("JiRuiAppId", "YOUR_APP_ID");
            builder.addHeader("AccessToken", accessToken);
            builder.addHeader("JiRuiSign", AESUtils.sha256_HMAC(sign, AESUtils.key));
            builder.addHeader("JiRuiTimeStamp", timeStamp);

            // OkHttp runs these callbacks off the main thread, so every view and toast call is
            // posted through runOnUiThread.
            client.newCall(builder.build()).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            ToastUtils.showShort("提交失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String string;
                    try {
                        // A failure while reading the body is passed to onFailure, so loading
                        // closes and the same failure toast appears.
                        string = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                closeLoading();
                                LogUtils.i(string);
                                org.json.JSONObject jsonObject = new org.json.JSONObject(string);
                                // A missing code gives an empty optString and fails the first
                                // test. Any code other than 200 only closes loading and logs the
                                // body.
                                if (!StringUtils.isEmpty(jsonObject.optString("code")) &&
                                        jsonObject.optInt("code") == 200) {
                                    org.json.JSONObject data = jsonObject.getJSONObject("data");
                                    // The slot is chosen by data.type from the response, not by
                                    // the current value of the type field, and a type outside "1"
                                    // to "3" stores nothing.
                                    switch (data.optString("type")) {

                                        case "1":
                                            idcard_image1 = data.optString("path");
                                            // 正面照片
                                            AtyUtils.loadImageByUrl(mContext, idcard_image1, ivLefte);

                                            break;
                                        case "2":
                                            // 反面照片
                                            idcard_image2 = data.optString("path");
                                            AtyUtils.loadImageByUrl(mContext, idcard_image2, iv_right);

                                            break;
                                        case "3":
                                            //营业执照照片：
                                            license_image = data.optString("path");
                                            AtyUtils.loadImageByUrl(mContext, license_image, iv_boteom);
                                            break;

                                    }
                                }
                            } catch (JSONException e) {
                                // Unparsable JSON or a missing data object ends here, after
                                // loading was already closed at the top of the try.
                                e.printStackTrace();
                                ToastUtils.showShort("提交失败");
                            } catch (RuntimeException e) {
                                // Any other runtime error is logged, and loading is closed again
                                // in case the error came before the first call in the try.
                                e.printStackTrace();
                                closeLoading();
                            }

                        }
                    });
                }
            });
        }
    }

    public void innitbus() {
        // The newest event wins: each one overwrites the address text and both coordinates, and a
        // null event is ignored.
        RxBus2.getInstance().toObservable(LocationGpsBean.class)
                .subscribe(new BaseObserver<LocationGpsBean>(mTAG) {
                    @Override
                    public void onNext(LocationGpsBean locationGpsBean) {
                        if (locationGpsBean != null) {
                            evAlladress.setText(locationGpsBean.address);
                            longitude = locationGpsBean.pt.longitude;
                            latitude = locationGpsBean.pt.latitude;

                        }
                    }
                });
    }

}
