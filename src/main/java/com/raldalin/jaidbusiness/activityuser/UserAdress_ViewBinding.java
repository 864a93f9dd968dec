/*
 * Binds the UserAdress screen's views to its fields and sends taps on the back icon and the
 * right-hand text to the screen's onViewClicked method. unbind later nulls those fields and
 * removes both listeners.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

/**
 * ButterKnife通用模板，快速绑定
 */
public class UserAdress_ViewBinding<T extends UserAdress> extends BaseActivity_ViewBinding<T> {
    /**
     * These views are kept only so that unbind can remove their click listeners after the target's
     * fields are cleared.
     */
    private View tvTitleBackView;
    private View tvRightView;

    @UiThread
    public UserAdress_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // findRequiredView throws when the id is missing from the layout, and the error quotes
        // this description string.
        view = Utils.findRequiredView(source, R.id.tv_title_back, "field 'tvTitleBack' and method 'onViewClicked'");
        target.tvTitleBack = Utils.castView(view, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
        tvTitleBackView = view;
        // Both clickable views share onViewClicked, so the target must tell them apart by view id.
        // The debouncing wrapper drops repeat taps that arrive before the first one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() runs, so the clearing below acts on the same
        // activity whatever the superclass does with its reference.
        T target = this.target;
        super.unbind();

        target.tvTitleBack = null;
        target.titleText = null;
        target.tvTitleSerch = null;
        target.tvRight = null;
        target.rlMywal = null;

        // unbind must run only once per binding, because a second call would find these view
        // fields already null.
        tvTitleBackView.setOnClickListener(null);
        tvTitleBackView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
