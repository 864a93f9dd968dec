/*
 * Shows the user agreement. It requests the agreement content with type "3" and renders the
 * returned HTML into a TextView when the response arrives.
 */
package com.raldalin.jaidbusiness;

import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jaidbusiness.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class UseerArgument extends BaseActivity {

    private TextView tv_tuiguan;
    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_useerargument;
    }

    @Override
    protected void initView() {
        setTitleText("用户协议");
    }

    @Override
    protected void initdata() {
        // The view is looked up before the request is sent, because httpReturnSucceed writes into
        // it.
        tv_tuiguan = findViewById(R.id.tv_tuiguan);
        add_xieyi();
    }

    /**
     * 协议说明
     */
    public void add_xieyi(){
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("type", "3");
        requestData("https://api.shop.example/api/common/agreement/get_contents", stringMap);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String urlString) {
        switch (urlString) {
            // Only a response for the agreement URL is handled; any other URL is ignored.
            case "https://api.shop.example/api/common/agreement/get_contents":
               String contents = result.getString("contents");
                // The "contents" field holds HTML, which Html.fromHtml turns into styled text.
                tv_tuiguan.setText(Html.fromHtml(contents));

                break;


        }
    }

}
