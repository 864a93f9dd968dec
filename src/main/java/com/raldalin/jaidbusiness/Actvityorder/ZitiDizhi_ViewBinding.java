/*
 * Binds the three @BindView fields of ZitiDizhi to views found under source, after the
 * MapBaseActivity binding has run, and sets them back to null on unbind.
 */
package com.raldalin.jaidbusiness.Actvityorder;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.MapBaseActivity_ViewBinding;

public class ZitiDizhi_ViewBinding<T extends ZitiDizhi> extends MapBaseActivity_ViewBinding<T> {
    @UiThread
    public ZitiDizhi_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails with the given field description if the id is missing or
        // the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", LinearLayout.class);
        target.tv_loction = Utils.findRequiredViewAsType(source, R.id.tv_loction, "field 'tv_loction'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind so the fields can still be cleared afterwards.
        T target = this.target;
        super.unbind();

        target.recyclerView = null;
        target.top = null;
        target.tv_loction = null;
    }
}
