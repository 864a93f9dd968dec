/*
 * Sends non-empty feedback text to the server; when the server accepts it, the screen closes
 * itself and opens the feedback-success screen.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;
import com.raldalin.jaidbusiness.utils.ActivityUtils;
import com.raldalin.jaidbusiness.utils.AtyUtils;

import java.util.HashMap;
import java.util.Map;

public class FaceBacke extends BaseActivity {

    @BindView(R.id.ev_facebake)
    EditText evFacebake;
    @BindView(R.id.iv_comite)
    Button ivComite;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_facebacke;
    }

    @Override
    protected void initView() {
        setTitleText("意见反馈");
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {

    }

    @OnClick(R.id.iv_comite)
    public void onViewClicked() {
        // Empty text sends nothing and shows no message.
        if (AtyUtils.hasText(AtyUtils.getText(evFacebake))) {
            Map<String, String> params = new HashMap<>();
            params.put("contents", AtyUtils.getText(evFacebake));
            requestData("https://app-api.example/api/user/feedback", params);
        }

    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        switch (url) {
            case "https://app-api.example/api/user/feedback":
                // The form is finished before the success screen starts, so going back from that
                // screen skips the form.
                finish();
                ActivityUtils.startActivity(FaceBackeOk.class);
                break;
        }
        // The base handling also runs for every URL, after the screen change.
        super.httpReturnSucceed(result, url);
    }
}
