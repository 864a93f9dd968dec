/*
 * Fills each @BindView field of UserFindPwd from the inflated layout. It also attaches debounced
 * click listeners to the submit button, the agreement icon and the send-code text, and each one
 * forwards to onViewClicked. The three clickable views are kept in fields so that unbind can
 * detach their listeners after nulling the target's fields.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

/**
 * ButterKnife通用模板，快速绑定
 */
public class UserFindPwd_ViewBinding<T extends UserFindPwd> extends BaseActivity_ViewBinding<T> {
    /**
     * These views are held only so unbind can remove their listeners; the target's own fields are
     * nulled separately.
     */
    private View btComiteView;
    private View ivAliView;
    private View tvSendCodeView;

    @UiThread
    public UserFindPwd_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // Each lookup is required: a missing id or a different widget class stops binding with an
        // exception that quotes the description string.
        target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
        target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", ImageView.class);
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", ImageView.class);
        target.evPhone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'evPhone'", EditText.class);
        target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv5, "field 'iv5'", ImageView.class);
        target.evPwd = Utils.findRequiredViewAsType(source, R.id.ev_pwd, "field 'evPwd'", EditText.class);
        target.evCode = Utils.findRequiredViewAsType(source, R.id.ev_code, "field 'evCode'", EditText.class);
        target.iv6 = Utils.findRequiredViewAsType(source, R.id.iv6, "field 'iv6'", ImageView.class);
        target.evPwds = Utils.findRequiredViewAsType(source, R.id.ev_pwds, "field 'evPwds'", EditText.class);
        target.conPwd = Utils.findRequiredViewAsType(source, R.id.con_pwd, "field 'conPwd'", ConstraintLayout.class);
        // The three listener ids here match the @OnClick list on UserFindPwd.onViewClicked, so a
        // new clickable view needs an entry in both places.
        view = Utils.findRequiredView(source, R.id.bt_comite, "field 'btComite' and method 'onViewClicked'");
        target.btComite = Utils.castView(view, R.id.bt_comite, "field 'btComite'", Button.class);
        btComiteView = view;
        // The debouncing wrapper ignores a second tap that arrives before the first is handled, so
        // a quick double tap on submit sends only one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ali, "field 'ivAli' and method 'onViewClicked'");
        target.ivAli = Utils.castView(view, R.id.iv_ali, "field 'ivAli'", ImageView.class);
        ivAliView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tv_send_code' and method 'onViewClicked'");
        target.tv_send_code = Utils.castView(view, R.id.tv_send_code, "field 'tv_send_code'", TextView.class);
        tvSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_argument = Utils.findRequiredViewAsType(source, R.id.tv_argument, "field 'tv_argument'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind() so the clearing below reaches the same
        // activity whatever the superclass does with its reference.
        T target = this.target;
        super.unbind();

        target.tvTitleBack = null;
        target.iv3 = null;
        target.iv4 = null;
        target.evPhone = null;
        target.iv5 = null;
        target.evPwd = null;
        target.evCode = null;
        target.iv6 = null;
        target.evPwds = null;
        target.conPwd = null;
        target.btComite = null;
        target.ivAli = null;
        target.tv_send_code = null;
        target.tv_argument = null;

        // Removing the listeners releases the anonymous classes that hold the target. This must
        // happen only once per binding, since these view fields are null afterwards.
        btComiteView.setOnClickListener(null);
        btComiteView = null;
        ivAliView.setOnClickListener(null);
        ivAliView = null;
        tvSendCodeView.setOnClickListener(null);
        tvSendCodeView = null;
    }
}
