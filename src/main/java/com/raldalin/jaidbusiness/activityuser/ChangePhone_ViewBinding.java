/*
 * Connects ChangePhone's @BindView fields and its @OnClick handler to the inflated layout, in the
 * form Butter Knife generates. The constructor finds each required view by id in source, casts it
 * and stores it on the target. It also attaches debounced click listeners to the two send buttons
 * and the submit button, each forwarding to onViewClicked. unbind undoes all of this, and it
 * relies on the constructor having stored the three listener views.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

/**
 * Extends the base activity's binding, so the base class's own views are bound first by
 * super(target, source).
 */
public class ChangePhone_ViewBinding <T extends ChangePhone> extends BaseActivity_ViewBinding<T> {
    /**
     * These three views are kept only so unbind can detach their listeners; bt_comite has no field
     * on the activity.
     */
    private View tvSendCodeView;
    private View tvSendNewcodeView;
    private View btComiteView;

    @UiThread
    public ChangePhone_ViewBinding(final T target, View source) {
        super(target, source);
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type, and the quoted text names the field in that error.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
        target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", ImageView.class);
        target.evPhone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'evPhone'", EditText.class);
        target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv5, "field 'iv5'", ImageView.class);
        target.evCode = Utils.findRequiredViewAsType(source, R.id.ev_code, "field 'evCode'", EditText.class);
        View view;
        // Found and cast in two steps because this view is used both as a field and as the holder
        // of a click listener.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
        target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
        tvSendCodeView = view;
        // DebouncingOnClickListener shares one enabled flag across all such listeners, so a second
        // click anywhere is ignored until the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.conPwd = Utils.findRequiredViewAsType(source, R.id.con_pwd, "field 'conPwd'", android.support.constraint.ConstraintLayout.class);
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", ImageView.class);
        target.evNewphone = Utils.findRequiredViewAsType(source, R.id.ev_newphone, "field 'evNewphone'", EditText.class);
        target.iv6 = Utils.findRequiredViewAsType(source, R.id.iv6, "field 'iv6'", ImageView.class);
        target.evNewcode = Utils.findRequiredViewAsType(source, R.id.ev_newcode, "field 'evNewcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send_newcode, "field 'tvSendNewcode' and method 'onViewClicked'");
        target.tvSendNewcode = Utils.castView(view, R.id.tv_send_newcode, "field 'tvSendNewcode'", TextView.class);
        tvSendNewcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Only the click handler is bound here; the error text names just the method.
        view = Utils.findRequiredView(source, R.id.bt_comite, "method 'onViewClicked'");
        btComiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is captured first so the nulling below does not depend on what super.unbind()
        // leaves in this.target.
        T target = this.target;
        super.unbind();
        target.titleText = null;
        target.tvTitleSerch = null;
        target.tvRight = null;
        target.rlMywal = null;
        target.iv3 = null;
        target.evPhone = null;
        target.iv5 = null;
        target.evCode = null;
        target.tvSendCode = null;
        target.conPwd = null;
        target.iv4 = null;
        target.evNewphone = null;
        target.iv6 = null;
        target.evNewcode = null;
        target.tvSendNewcode = null;
        // Listeners are removed before the views are dropped, so the detached views no longer
        // reference the activity through the anonymous listeners.
        tvSendCodeView.setOnClickListener(null);
        tvSendCodeView = null;
        tvSendNewcodeView.setOnClickListener(null);
        tvSendNewcodeView = null;
        btComiteView.setOnClickListener(null);
        btComiteView = null;
    }
}
