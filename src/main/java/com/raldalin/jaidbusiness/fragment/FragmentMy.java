/*
 * Drives the account screen. It wires the profile, order, wallet and membership controls to other
 * screens, reloads the user's profile and membership status from the server on every resume, and
 * lets the user change the nickname and avatar. Most requests go through the base class's
 * requestData and PutrequestData. Their successful JSON replies come back to httpReturnSucceed,
 * which picks the handler by exact URL string and then updates views or starts a follow-up
 * request. The avatar takes a separate route: the gallery picker returns through onActivityResult
 * to upPic, which posts a signed multipart upload with OkHttp and then calls Upuerinfo. The path
 * field is shared state: UpUi and upPic set it, and Upuerinfo sends it with the nickname currently
 * shown.
 */
package com.raldalin.jaidbusiness.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.APP;
import com.raldalin.jaidbusiness.Constant;
import com.raldalin.jaidbusiness.OrderList;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.activityone.AddTuangou;
import com.raldalin.jaidbusiness.activityone.MesageList;
import com.raldalin.jaidbusiness.activitythree.UserShouyi;
import com.raldalin.jaidbusiness.activitythree.UserVip;
import com.raldalin.jaidbusiness.activitythree.Useryewu;
import com.raldalin.jaidbusiness.activityuser.ComitMoney;
import com.raldalin.jaidbusiness.activityuser.ComitMoneyList;
import com.raldalin.jaidbusiness.activityuser.ComitShouyi;
import com.raldalin.jaidbusiness.activityuser.ComitYewu;
import com.raldalin.jaidbusiness.activityuser.ComiteMoneyForother;
import com.raldalin.jaidbusiness.activityuser.FaceBacke;
import com.raldalin.jaidbusiness.activityuser.MyTuiguang;
import com.raldalin.jaidbusiness.activityuser.OutMoney;
import com.raldalin.jaidbusiness.activityuser.Setting;
import com.raldalin.jaidbusiness.activityuser.UserNewInfos;
import com.raldalin.jaidbusiness.base.AESUtils;
import com.raldalin.jaidbusiness.base.BaseFragment;
import com.raldalin.jaidbusiness.bean.IsVip;
import com.raldalin.jaidbusiness.bean.UserBean;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;
import com.raldalin.jaidbusiness.utils.DialogUtils;
import com.raldalin.jaidbusiness.utils.LogUtils;
import com.raldalin.jaidbusiness.utils.SPUtils;
import com.raldalin.jaidbusiness.utils.StringUtils;
import com.raldalin.jaidbusiness.utils.ToastUtils;
import com.raldalin.jaidbusiness.view.CustomMenu;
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

public class FragmentMy extends BaseFragment {
    private TextView tv_ka;
    private ImageView iv_vip;
    private TextView tv_nikename;
    private ImageView iv_enum_user_grade;
    private TextView tv_jifen;
    private TextView tv_money;
    private TextView tv_code;
    private TextView tv_time;
    private TextView tv_addcode;
    private IsVip isVip;
    private CustomMenu custom_vip;
    private CustomMenu custom_newsinfo;
    private CustomMenu ctm_yewu;
    /**
     * Null until the first get_info reply arrives; the role checks in onClick treat null as
     * neither store nor salesman.
     */
    private UserBean userBean;
    /**
     * Content type given to every image part that upPic adds to the multipart body.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
    /**
     * Holds the picker result from onActivityResult until upPic loops over it to build the upload.
     */
    private List<LocalMedia> selectListCopy = new ArrayList<>();
    /**
     * Also filled from the profile in UpUi and from the upload reply in upPic; Upuerinfo sends
     * whatever it holds at that moment as avatar_url.
     */
    private String path;//上传头像的地址

    /**
     * Looks up the views and makes this fragment the click listener for each control that onClick
     * handles; a control whose id is not registered here never reaches its case there.
     */
    @Override
    protected void initView(View view) {
        iv_vip = view.findViewById(R.id.iv_vip);//vip按钮
        tv_nikename = view.findViewById(R.id.tv_nikename);//昵称
        iv_enum_user_grade = view.findViewById(R.id.iv_enum_user_grade);//用户等级
        tv_jifen = view.findViewById(R.id.tv_jifen);//积分
        tv_money = view.findViewById(R.id.tv_money);//余额
        tv_time = view.findViewById(R.id.tv_time);

        tv_ka = view.findViewById(R.id.tv_ka);//会员是开通状态 或者 月卡 年卡

        iv_user = view.findViewById(R.id.iv_user);//头像
        custom_newsinfo = view.findViewById(R.id.custom_newsinfo);
        tv_addcode = view.findViewById(R.id.tv_addcode);//添加邀请码

        tv_code = view.findViewById(R.id.tv_code);//邀请码显示
        iv_vip.setOnClickListener(this);
        view.findViewById(R.id.ctm_yewu).setOnClickListener(this);
        view.findViewById(R.id.iv_user).setOnClickListener(this);
        view.findViewById(R.id.tv_all_order).setOnClickListener(this);

        view.findViewById(R.id.cus_setting).setOnClickListener(this);
        view.findViewById(R.id.cus_shouyi).setOnClickListener(this);
        view.findViewById(R.id.custom_vip).setOnClickListener(this);
        view.findViewById(R.id.iv_tixian).setOnClickListener(this);
        view.findViewById(R.id.iv_comite_money).setOnClickListener(this);
        view.findViewById(R.id.cus_facebake).setOnClickListener(this);
        view.findViewById(R.id.iv_mesage).setOnClickListener(this);

        view.findViewById(R.id.cons_tuiguang).setOnClickListener(this);

        view.findViewById(R.id.iv_order).setOnClickListener(this);
        view.findViewById(R.id.iv_order2).setOnClickListener(this);
        view.findViewById(R.id.iv_order3).setOnClickListener(this);
        view.findViewById(R.id.custom_tuangou).setOnClickListener(this);
        view.findViewById(R.id.tv_nikename).setOnClickListener(this);

        view.findViewById(R.id.tv_money).setOnClickListener(this);
        view.findViewById(R.id.iv_order4).setOnClickListener(this);
        view.findViewById(R.id.custom_newsinfo).setOnClickListener(this);
        view.findViewById(R.id.cus_monetother).setOnClickListener(this);//给别人充值


        tv_addcode.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Every click is dropped when APP.instance.no_login() returns true, before the base class
        // handler runs, so none of the navigation below happens in that state.
        if (APP.instance.no_login()) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cons_tuiguang:
                ActivityUtils.startActivity(new Intent(mContext, MyTuiguang.class));
                break;
            case R.id.ctm_yewu:
                // A store account gets a toast and stays here, a salesman goes to Useryewu, and
                // anyone else goes to ComitYewu; while userBean is still null both checks fail and
                // the user also lands on ComitYewu.
                if (userBean != null && userBean.isIs_store()) {
                    ToastUtils.showShort("你已经是服务站点");
                    return;
                }
                //如果已经是业务员 则不需要跳转提交
                if (userBean != null && userBean.isIs_salesman()) {
                    ActivityUtils.startActivity(new Intent(mContext, Useryewu.class));
                    return;
                }

                ActivityUtils.startActivity(new Intent(mContext, ComitYewu.class));

                break;
            case R.id.cus_facebake:
                ActivityUtils.startActivity(new Intent(mContext, FaceBacke.class));
                break;
            case R.id.cus_monetother:
                ActivityUtils.startActivity(ComiteMoneyForother.class);
                break;
            case R.id.cus_setting:
                ActivityUtils.startActivity(new Intent(mContext, Setting.class));
                break;
            case R.id.cus_shouyi:
                // Same pattern as the ctm_yewu case with the roles swapped: a salesman is refused,
                // a store goes to UserShouyi, and anyone else, including a null userBean, goes to
                // ComitShouyi.
                if (userBean != null && userBean.isIs_salesman()) {
                    ToastUtils.showShort("您已经是是业务员");
                    return;
                }
                //如果已经是服务站点 则不需要跳转提交
                if (userBean != null && userBean.isIs_store()) {
                    ActivityUtils.startActivity(new Intent(mContext, UserShouyi.class));
                    return;
                }
                ActivityUtils.startActivity(new Intent(mContext, ComitShouyi.class));
                break;
            case R.id.custom_newsinfo:
                ActivityUtils.startActivity(UserNewInfos.class);
                break;
            case R.id.custom_tuangou:
                ActivityUtils.startActivity(AddTuangou.class);
                break;
            case R.id.iv_vip://vip按钮
            case R.id.custom_vip:
                //vip
                ActivityUtils.startActivity(new Intent(mContext, UserVip.class));
                break;
            case R.id.iv_comite_money:
                ActivityUtils.startActivity(new Intent(mContext, ComitMoney.class));
                break;
            case R.id.iv_mesage:
                ActivityUtils.startActivity(MesageList.class);
                break;
            case R.id.iv_order:
                Intent intent = new Intent(mContext, OrderList.class);
                // The three order buttons open the same OrderList screen and differ only in the
                // 'postion' extra, 1, 2 or 3; tv_all_order opens it with no extra at all.
                intent.putExtra("postion", 1);
                ActivityUtils.startActivity(intent);
                break;
            case R.id.iv_order2:
                Intent intent2 = new Intent(mContext, OrderList.class);
                intent2.putExtra("postion", 2);
                ActivityUtils.startActivity(intent2);
                break;
            case R.id.iv_order3:
                Intent intent3 = new Intent(mContext, OrderList.class);
                intent3.putExtra("postion", 3);
                ActivityUtils.startActivity(intent3);
                break;
            case R.id.iv_order4:
                // Only ok() goes further: getPhone fetches the support number, and
                // httpReturnSucceed dials it only if the reply holds a non-empty number; no() does
                // nothing.
                DialogUtils.dialogNormal(mContext, "", "是否联系客服？", new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        getPhone();
                    }

                    @Override
                    public void no() {

                    }
                });
                break;
            case R.id.iv_tixian://提现
                ActivityUtils.startActivity(new Intent(mContext, OutMoney.class));
                break;
            case R.id.iv_user:

                if (APP.instance.no_login()) {
                    return;
                }
                // The chosen image comes back through onActivityResult under request code 188.
                Getpic();
                break;

            case R.id.tv_addcode://添加邀请码
                DialogUtils.dialogOfValue(false, mContext, "", "请输入邀请码(数字)", new DialogUtils.ICallBackOfDialogUtilsOfValue() {
                    @Override
                    public void ok(String value) {
                        // Empty input sends nothing. A successful bind is answered in
                        // httpReturnSucceed by reloading the profile, after which UpUi hides
                        // tv_addcode because upperline_invitecode is now set.
                        if (AtyUtils.hasText(value)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("upperline_invite_code", value);
                            PutrequestData("https://api.shop.example/api/user/bind_invitecode", params);
                        }
                    }
                });
                break;

            case R.id.tv_all_order://全部订单
                ActivityUtils.startActivity(new Intent(mContext, OrderList.class));
                break;
            case R.id.tv_money:
                ActivityUtils.startActivity(ComitMoneyList.class);
                break;
            case R.id.tv_nikename:
                DialogUtils.dialogOfValue(false, mContext, "昵称", "请输入昵称", new DialogUtils.ICallBackOfDialogUtilsOfValue() {
                    @Override
                    public void ok(String value) {
                        // The text has to be set before Upuerinfo runs, because Upuerinfo reads
                        // the nickname back from this view rather than taking it as a parameter;
                        // the view shows the new name before the server answers.
                        tv_nikename.setText(value);
                        Upuerinfo();
                    }
                });
                break;
            default:
                break;

        }

    }

    /**
     * The number is not returned here; it is read from the reply in the get_custom_telephone case
     * of httpReturnSucceed.
     */
    public void getPhone() {
        requestData("https://api.shop.example/api/common/get_custom_telephone", null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so profile and membership are fetched again
        // whenever the screen comes back, for example after returning from UserVip. Both replies
        // arrive separately and are handled in httpReturnSucceed.
        String key_token = SPUtils.getInstance().getString("key_token");
        if (AtyUtils.hasText(key_token)) {
            Getinfo();
            get_config();
        } else {
            // Without a stored token no request is made, and every view is reset to its logged-out
            // default. This includes showing tv_addcode again, which UpUi can only hide.
            tv_nikename.setText("昵称");
            tv_ka.setText("开通会员  优惠多多");
            tv_time.setText("");
            tv_addcode.setVisibility(View.VISIBLE);
            tv_code.setText("");
            iv_vip.setImageResource(R.mipmap.btn_personal_kaitong);
            iv_user.setImageResource(R.mipmap.img_personal_touxiang);
            tv_jifen.setText("0.00");
            tv_money.setText("0.00");
            iv_enum_user_grade.setVisibility(View.GONE);
        }

    }

    public void Getinfo() {
        //获取用户信息
        requestData("https://api.shop.example/api/user/get_info", null);
    }

    /**
     * Picks the handler by the exact URL string the request was made with, so each case label has
     * to match the URL passed to requestData or PutrequestData character for character; an
     * unmatched URL only reaches the base class call at the end.
     */
    @Override
    protected void httpReturnSucceed(final JSONObject t, String url) {
        switch (url) {
            case "https://api.shop.example/api/user/get_info":
                // Replaces userBean as a whole; the role checks in onClick see the latest server
                // state only after this has run.
                userBean = JSON.parseObject(t.toString(), UserBean.class);
                UpUi();
                break;
            case "https://api.shop.example/api/user/vip/get_config":
                isVip = JSON.parseObject(t.toString(), IsVip.class);
                // For a VIP the button switches to the renew image and tv_time shows the expiry,
                // leaving tv_ka as UpUi set it. For a non-VIP, tv_ka is reset to the promotion
                // text, which replaces any card label UpUi wrote earlier.
                if (isVip.isIs_vip()) {
                    iv_vip.setImageResource(R.mipmap.btn_personal_xufei);
                    tv_time.setText(isVip.getVip_expiretime());
                } else {
                    tv_ka.setText("开通会员  优惠多多");
                    iv_vip.setImageResource(R.mipmap.btn_personal_kaitong);
                    tv_time.setText("");

                }
                break;
            case "https://api.shop.example/api/common/get_custom_telephone"://获取客服电话
                String custom_telephone = t.getString("custom_telephone");
                if (AtyUtils.hasText(custom_telephone)) {
                    AtyUtils.callPhone(getActivity(), custom_telephone);
                }

                break;
            case "https://api.shop.example/api/user/bind_invitecode"://绑定邀请码
                // Reloads the profile so that UpUi can hide the invite-code button once the bound
                // code appears in it.
                Getinfo();
                break;

            // No local change is needed: the caller of Upuerinfo has already updated the nickname
            // view or the avatar image before sending the request.
            case "https://api.shop.example/api/user/update":
                //更新用户资料;


                break;
            default:
                break;
        }

        // The base class handler runs after the switch for every URL, matched or not.
        super.httpReturnSucceed(t, url);
    }

    public void get_config() {
        //获取会员配置
        requestData("https://api.shop.example/api/user/vip/get_config", null);

    }

    private ImageView iv_user;

    /**
     * Copies userBean into the views and dereferences it without a null check; in this fragment it
     * is called only right after the get_info reply has filled userBean.
     */
    public void UpUi() {
        if (AtyUtils.hasText(userBean.vipcard_type)) {
            // "1" shows the month-card label and "2" the year-card label; any other value leaves
            // tv_ka as it was.
            switch (userBean.vipcard_type) {
                case "1":
                    tv_ka.setText("月卡");
                    break;
                case "2":
                    tv_ka.setText("年卡");
                    break;
            }
        }
        // Only hides the button. Nothing here shows it again when the code is empty; only the
        // logged-out branch of onResume does that.
        if (AtyUtils.hasText(userBean.upperline_invitecode)) {
            tv_addcode.setVisibility(View.GONE);
        }

        tv_code.setText("邀请码：" + userBean.invite_code);
        // Grade 1 hides the medal, and grades 2 to 6 each show their own medal image; any other
        // value leaves the medal view as it was.
        switch (userBean.getEnum_user_grade()) {//普通用户1 白银2 黄金3 铂金4 钻石5 至尊6
            case 1:
                iv_enum_user_grade.setVisibility(View.GONE);
                break;
            case 2:
                iv_enum_user_grade.setVisibility(View.VISIBLE);
                iv_enum_user_grade.setImageResource(R.mipmap.ic_personal_medal_baiyin);
                break;
            case 3:
                iv_enum_user_grade.setVisibility(View.VISIBLE);
                iv_enum_user_grade.setImageResource(R.mipmap.ic_personal_medal_huangjin);
                break;
            case 4:
                iv_enum_user_grade.setVisibility(View.VISIBLE);
                iv_enum_user_grade.setImageResource(R.mipmap.ic_personal_medal_bojin);
                break;
            case 5:
                iv_enum_user_grade.setVisibility(View.VISIBLE);
                iv_enum_user_grade.setImageResource(R.mipmap.ic_personal_medal_zuanshi);
                break;
            case 6:
                iv_enum_user_grade.setVisibility(View.VISIBLE);
                iv_enum_user_grade.setImageResource(R.mipmap.ic_personal_medal_zhizun);
                break;
        }
        tv_nikename.setText(userBean.getNick_name());
        if (AtyUtils.hasText(userBean.getAvatar_url())) {
            // Keeping the server URL in path means that a later nickname-only update sends the
            // current avatar along with the new name; with no avatar URL, path keeps its earlier
            // value.
            path = userBean.getAvatar_url();
            AtyUtils.loadImageByUrl(mContext, userBean.getAvatar_url(), iv_user);
        }

        //积分 余额;
        tv_jifen.setText("" + userBean.getIntegral());
        tv_money.setText("" + userBean.getBalance());
    }

    public void Getpic() {
        // With both minimum and maximum selection set to 1, exactly one image comes back. It is
        // compressed into the folder from getPath, and 188 is the request code that
        // onActivityResult matches on.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 选择模式
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .compressSavePath(getPath())//压缩图片保存地址
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragmentmy;
    }

    //压缩图片保存地址
    private String getPath() {
        // mkdirs returns false when the folder already exists, and both branches return the same
        // string, so the caller gets the path either way.
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 from Getpic is handled; a null or empty selection starts no
        // upload.
        switch (requestCode) {
            case 188:
                // 图片选择结果回调
                LogUtils.i("数据结构回调");

                selectListCopy = PictureSelector.obtainMultipleResult(data);
                if (selectListCopy != null && selectListCopy.size() > 0) {
                    upPic();
                }

                break;
        }
    }

    /**
     * Uploads outside the base class request helpers, so it builds its own client, signature
     * headers and loading state. The connect timeout is 20 s, and the read and write timeouts are
     * 100 s each.
     */
    public void upPic() {
        ShowLoading();
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(100 * 1000, TimeUnit.MILLISECONDS)//设置读取超时时间
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)//设置请求超时时间
                .writeTimeout(100 * 1000, TimeUnit.MILLISECONDS)//设置写的超时时间
                .build();
        // This map is not sent as form data. It is only the input to the signature, and it carries
        // the same type value as the query string and the type header.
        Map<String, String> map = new HashMap<String, String>();
        //文件类别 1头像
        map.put("type", "1");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (selectListCopy != null) {
            for (LocalMedia compressFile : selectListCopy) {//循环参数
                LogUtils.i(compressFile.getPath());
                builder.addFormDataPart(
                        "file",
                        compressFile.getPath(),
                        RequestBody.create(MEDIA_TYPE_PNG, new File(compressFile.getPath())));
            }
            RequestBody body = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.shop.example/api/upload/file/?type=1")
                    .post(body);
            String key_token = SPUtils.getInstance().getString("key_token");
            // A single timestamp string is both signed and sent in the timestamp header; using one
            // value for both keeps the signature and the header in agreement.
            String currentTime = String.valueOf(Constant.getCurrentTime());//当前时间戳
            // sortResult combines the parameter map with the timestamp into the string that is
            // then signed.
            String sortResult = Constant.sortResult(map, currentTime);
            requestBuilder.addHeader("type", "1");  //token类型
            requestBuilder.addHeader("JiRuiAppId", "YOUR_APP_ID");
            requestBuilder.addHeader("AccessToken", key_token);  //token
            //将参数转换sha256_HMAC 得到header的签名
            requestBuilder.addHeader("JiRuiSign", AESUtils.sha256_HMAC(sortResult, AESUtils.key));
            requestBuilder.addHeader("JiRuiTimeStamp", currentTime);  //请求时间戳
            Request request = requestBuilder.build();
            // enqueue returns at once and runs the call on an OkHttp worker thread; the loading
            // indicator stays up until one of the callbacks posts closeLoading to the UI thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // View work and the toast have to run on the UI thread, because onFailure is
                    // called on an OkHttp worker thread.
                    mActivity.runOnUiThread(new Runnable() {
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
                    // Reading the body can fail even after a response has arrived; that case is
                    // passed to onFailure so the loader closes and the same failure toast appears.
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    // OkHttp calls onResponse on a background thread, so view updates are posted
                    // to the UI thread. mActivity stays set once the fragment is detached, where
                    // getActivity() returns null.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtils.i(string);
                                JSONObject jsonObject = JSON.parseObject(string);
                                // The avatar is swapped only when code is present and equals 200;
                                // any other code just closes the loader without a message. On
                                // success, path holds the new server URL, and Upuerinfo saves it
                                // to the profile together with the current nickname.
                                if (!StringUtils.isEmpty(jsonObject.getString("code")))
                                    if (jsonObject.getInteger("code") == 200) {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        path = object.getString("path");
                                        LogUtils.i(path);
                                        AtyUtils.loadImageByUrl(mContext, path, iv_user);
                                        Upuerinfo();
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

    /**
     * Sends both fields on every call: the avatar from the shared path field and the nickname read
     * from tv_nikename, so changing one resends the current value of the other.
     */
    public void Upuerinfo() {
//        1.avatar_url   头像地址
//        2.nick_name    昵称
        Map<String, String> params = new HashMap<>();
        params.put("avatar_url", path);
        params.put("nick_name", AtyUtils.getText(tv_nikename));//昵称

        // The reply reaches the update case in httpReturnSucceed, which changes nothing locally.
        PutrequestData("https://api.shop.example/api/user/update", params);
    }
}
