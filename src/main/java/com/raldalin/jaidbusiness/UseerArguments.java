/*
 * Shows the privacy policy by loading a bundled HTML asset into a WebView.
 */
package com.raldalin.jaidbusiness;

import android.webkit.WebView;

import com.raldalin.jaidbusiness.base.BaseActivity;

public class UseerArguments extends BaseActivity {

    private WebView tv_tuiguan;
    @Override
    protected void setListener() {
        // tv_tuiguan is looked up in initdata, so this call needs initdata to have run first.
        tv_tuiguan.loadUrl("file:///android_asset/yinsizhengce.html");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_useerarguments;
    }

    @Override
    protected void initView() {
        setTitleText("隐私政策");
    }

    @Override
    protected void initdata() {
        tv_tuiguan = findViewById(R.id.tv_tuiguan);
    }



}
