/*
 * Shows a screen titled "分类" whose title-bar search icon is swapped for the notification icon; it
 * loads no data and sets no listeners.
 */
package com.raldalin.jaidbusiness.activityone;

import android.widget.ImageView;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity;

public class CategoryList extends BaseActivity {
    private ImageView tv_title_serch;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_categorylist;
    }

    @Override
    protected void initView() {
        mTitle.setText("分类");
        tv_title_serch = findViewById(R.id.tv_title_serch);
        tv_title_serch.setImageResource(R.mipmap.ic_nav_notification);

    }

    @Override
    protected void initdata() {

    }

    @Override
    protected void setListener() {

    }
}
