/*
 * Collects an applicant's name, gender, phone, ID number, address and remark, plus two uploaded
 * ID-card images, and posts them as a salesman application. Tapping one of the three image views
 * records a slot number in type and opens the gallery picker. onActivityResult receives the pick
 * under request code 188, and upPic uploads it in a signed multipart request. The upload reply
 * names its slot, and its server path is stored in idcard_image1 or idcard_image2 and shown in the
 * matching view. Submission is refused until every text field and both stored paths are non-empty;
 * a successful submission shows a dialog whose OK closes the screen.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.AESUtils;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.pop.StringWheelDialog;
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

public class ComitYewu extends BaseActivity {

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
    @BindView(R.id.ev_remark)
    EditText evRemark;
    @BindView(R.id.ll_card_shop)
    LinearLayout ll_card_shop;
    /**
     * Current picker selection. It is passed back into the picker so the previous pick opens
     * already marked, and it is replaced by the picker's result before each upload.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Slot of the image being picked, "1", "2" or "3". The tapped view sets it before the picker
     * opens, and upPic reads it later for the query string, the type header and the signed
     * parameters.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comityewu;
    }

    @Override
    protected void initView() {
        setTitleText("申请成为业务员");
    }

    private StringWheelDialog dialogSex;
    /**
     * Sent as the gender parameter. It starts at 1 and is replaced by the wheel position the user
     * picks, so its meaning follows the wheel's item order.
     */
    private int gender = 1;

    @Override
    protected void initdata() {
        ll_card_shop.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.bt_comite, R.id.ev_sex, R.id.iv_lefte, R.id.iv_right, R.id.iv_boteom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_comite:
                // Every text field and both image paths must be non-empty. The paths are set only
                // by a successful upload reply, so tapping submit while an upload is still running
                // gives the toast.
                if (!(AtyUtils.hasText(AtyUtils.getText(evName)) &&
                        AtyUtils.hasText(AtyUtils.getText(evSex)) &&
                        AtyUtils.hasText(AtyUtils.getText(evPhone)) &&
                        AtyUtils.hasText(AtyUtils.getText(evNumber)) &&
                        AtyUtils.hasText(AtyUtils.getText(evAdress)) &&
                        AtyUtils.hasText(AtyUtils.getText(evRemark)) &&
                        AtyUtils.hasText(idcard_image1) &&
                        AtyUtils.hasText(idcard_image2)
                )) {
                    ToastUtils.showShort("您有信息未填写");
                    break;
                }
                Map<String, String> params = new HashMap<>();

                params.put("name", AtyUtils.getText(evName));
                // Sends the stored wheel position, not the text shown in evSex.
                params.put("gender", "" + this.gender);
                params.put("telephone", AtyUtils.getText(evPhone));
                params.put("identity_no", AtyUtils.getText(evNumber));
                params.put("place", AtyUtils.getText(evAdress));
                params.put("remark", AtyUtils.getText(evRemark));
                params.put("idcard_image1", idcard_image1);
                params.put("idcard_image2", idcard_image2);
                requestData("https://app-api.example/api/user/salesman/apply", params);

                break;
            case R.id.ev_sex:
                // A new dialog is built on each tap. Its listener writes the position into gender
                // and the label into evSex, and the submit check needs that label.
                dialogSex = new StringWheelDialog(mContext);
                dialogSex.setOnGetStringWheelListener(new StringWheelDialog.OnGetStringWheelListener() {
                    @Override
                    public void onGetStringWheel(String s, int postion) {
                        gender = postion;
                        evSex.setText(s);
                    }
                });
                dialogSex.showDialog();

                break;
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
        }
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {

        // Only the application URL is handled here; the dialog's OK closes the screen and its
        // other button does nothing.
        switch (url) {
            case "https://app-api.example/api/user/salesman/apply":
                DialogUtils.dialogOK(false, mContext, "", "已提交，等待审核！", new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        finish();
                    }

                    @Override
                    public void no() {

                    }
                });
                break;
        }
    }

    //选择图片** 开始-----------
    public void ChosePic() {

        // Opens the gallery for exactly one image (minimum and maximum 1), with camera capture
        // allowed, no crop, and compression into getPath(). Request code 188 is how
        // onActivityResult recognises the reply.
        PictureSelector.create(this)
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
                .selectionMedia(selectList)
                .minimumCompressSize(100)
                .forResult(188);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored, so selectList and the stored paths keep their
        // earlier values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Replaces the previous selection; upPic sends every entry in this list, which
                    // the picker limits to one.
                    selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }

                    // The upload starts right after the pick and uses the type set when the image
                    // view was tapped.
                    upPic();

                    break;
            }
        }
    }

    /**
     * 获取保存图片的目录
     */
    private String getPath() {
        // External storage root plus a fixed subfolder. mkdirs returns false when the folder
        // already exists or can't be made, and the path is returned in either case.
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    //图片****   结束。

    public void upPic() {

        // The loading indicator shown here is closed on the UI thread in every outcome of the call
        // below.
        ShowLoading();
        // Read and write timeouts are 100,000 ms (100 s); the connect timeout is 20,000 ms (20 s).
        long readTime = 1000 * 100;
        long connTime = 1000 * 20;
        long wiTime = 1000 * 100;
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(readTime, TimeUnit.MILLISECONDS)
                .connectTimeout(connTime, TimeUnit.MILLISECONDS)
                .writeTimeout(wiTime, TimeUnit.MILLISECONDS)
                .build();

        // Only type goes into the signed parameter map, so the file parts are not covered by the
        // signature.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);

        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        if (selectList != null) {
            //选择多张图片上传
            for (LocalMedia media : selectList) {
                // Each image is a part named "file" whose filename is the full local path, sent
                // with the shared image media type.
                requestBody.addFormDataPart("file", media.getPath(),
                        RequestBody.create(MEDIA_TYPE_PNG, new File(media.getPath())));
            }

            Request.Builder requestBuilder = new Request.Builder();
            String url = "https://app-api.example/api/upload/file/?type=" + type;
            requestBuilder.url(url);
            requestBuilder.post(requestBody.build());

            String accessToken = SPUtils.getInstance().getString("key_token");
            String timeStamp = String.valueOf(Constant.getCurrentTime());
            // The signature is HMAC-SHA256, keyed with AESUtils.key, over the string
            // Constant.sortResult builds from the parameters and the timestamp. The same timestamp
            // goes out in the JiRuiTimeStamp header alongside it.
            String sendMsg = Constant.sortResult(params, timeStamp);
            String encryptedSign = AESUtils.sha256_HMAC(sendMsg, AESUtils.key);

            requestBuilder.addHeader("type", type);
            requestBuilder.addHeader("JiRuiAppId", "YOUR_APP_ID");
            requestBuilder.addHeader("AccessToken", accessToken);
            requestBuilder.addHeader("JiRuiSign", encryptedSign);
            requestBuilder.addHeader("JiRuiTimeStamp", timeStamp);

            Call call = client.newCall(requestBuilder.build());


            // OkHttp runs these callbacks off the main thread, so every UI change is posted
            // through runOnUiThread.
            call.enqueue(new Callback() {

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
                        // The body is read here on the callback thread. A read failure is routed
                        // to onFailure, so the user sees the same failure toast as a network
                        // error.
                        string = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Loading is closed before parsing, so a JSON error afterwards
                                // still leaves no spinner showing.
                                closeLoading();
                                LogUtils.i(string);
                                org.json.JSONObject jb = new org.json.JSONObject(string);

                                // optString rejects a missing code. optInt then accepts 200 sent
                                // either as a number or as the string "200", because org.json
                                // converts numeric strings.
                                if (!StringUtils.isEmpty(jb.optString("code")) && jb.optInt("code") == 200) {
                                    org.json.JSONObject jdata = jb.getJSONObject("data");
                                    // The slot comes from the reply's data.type, not from the type
                                    // field, so a reply that arrives late still fills the slot it
                                    // was uploaded for. Example: a reply with code 200 and data
                                    // type "2" sets idcard_image2 from data.path and loads it into
                                    // iv_right.
                                    switch (jdata.optString("type")) {
                                        case "1":
                                            idcard_image1 = jdata.optString("path");
                                            AtyUtils.loadImageByUrl(mContext, idcard_image1, ivLefte);
                                            break;
                                        case "2":
                                            idcard_image2 = jdata.optString("path");
                                            AtyUtils.loadImageByUrl(mContext, idcard_image2, iv_right);
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShort("提交失败");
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

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");


    /**
     * Server path returned for slot 1. Submit requires it, and it is sent as idcard_image1 and
     * shown in ivLefte.
     */
    private String idcard_image1;
    /**
     * Server path returned for slot 2. Submit requires it, and it is sent as idcard_image2 and
     * shown in iv_right.
     */
    private String idcard_image2;

}
