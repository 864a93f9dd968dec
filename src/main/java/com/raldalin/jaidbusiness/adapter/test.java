/*
 * Quick-adapter for String rows that inflates layoutResId for each row and binds nothing, so every
 * row shows the layout exactly as inflated.
 */
package com.raldalin.jaidbusiness.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class test extends BaseQuickAdapter<String, BaseViewHolder> {
    public test(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
