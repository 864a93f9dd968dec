/*
 * Confirmation screen titled by initView, whose only button closes it.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.view.View;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;

public class ComitOk extends BaseActivity {
    @Override
    protected void initView() {
        setTitleText("提交成功");
    }

    @Override
    protected void initdata() {
        // The listener is attached in initdata rather than setListener; finishing returns to the
        // previous screen on the back stack.
        findViewById(R.id.bt_comite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitok;
    }
}
