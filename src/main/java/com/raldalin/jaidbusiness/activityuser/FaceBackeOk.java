/*
 * Static confirmation screen shown after feedback is accepted, displaying its layout under a
 * success title with no data or listeners.
 */
package com.raldalin.jaidbusiness.activityuser;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;

public class FaceBackeOk extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_facebackeok;
    }

    @Override
    protected void initView() {
        setTitleText("提交成功");
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {

    }
}
