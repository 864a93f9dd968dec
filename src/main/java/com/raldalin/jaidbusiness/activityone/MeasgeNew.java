/*
 * Shows a fixed-title screen from layout_measgenew, with no data load and no listeners; both
 * message lists open it when any row is tapped.
 */
package com.raldalin.jaidbusiness.activityone;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;

public class MeasgeNew extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_measgenew;
    }

    @Override
    protected void initView() {
        setTitleText("系统公告");
    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {

    }
}
