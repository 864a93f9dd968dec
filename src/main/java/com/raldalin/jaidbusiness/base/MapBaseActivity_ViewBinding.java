package com.raldalin.jaidbusiness.base;

import android.support.annotation.UiThread;
import android.view.View;

/**
 * ButterKnife binding of MapBaseActivity: no fields of its own.
 */
public class MapBaseActivity_ViewBinding<T extends MapBaseActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public MapBaseActivity_ViewBinding(T target, View source) {
        super(target, source);
    }
}
