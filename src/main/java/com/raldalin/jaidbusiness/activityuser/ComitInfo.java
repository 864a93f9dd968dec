/*
 * Shows layout_comitinfo and nothing else: its BaseActivity hooks for views, data and listeners
 * are empty.
 */
package com.raldalin.jaidbusiness.activityuser;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;

public class ComitInfo extends BaseActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void initdata() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comitinfo;
    }
}
