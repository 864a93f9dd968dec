/*
 * Connects ChangePayPwd's annotated fields to views found under the source view and routes two
 * views' clicks to its onViewClicked. The constructor looks up each required view by id, casts it
 * to the field's type, and attaches debouncing listeners to the send-code and submit views. unbind
 * clears the fields and detaches those listeners. The two click views are kept in fields so that
 * unbind can reach them.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

/**
 * Generic over T so a subclass of ChangePayPwd can reuse the same binding.
 */
public class ChangePayPwd_ViewBinding<T extends ChangePayPwd> extends BaseActivity_ViewBinding<T> {
    private View tvSendCodeView;
    private View btComiteView;

    @UiThread
    public ChangePayPwd_ViewBinding(final T target, View source) {
        // The base binding runs first, then this constructor fills in ChangePayPwd's own fields.
        super(target, source);

        target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", ImageView.class);
        target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", ImageView.class);
        target.evPhone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'evPhone'", EditText.class);
        target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv5, "field 'iv5'", ImageView.class);
        target.evPwd = Utils.findRequiredViewAsType(source, R.id.ev_pwd, "field 'evPwd'", EditText.class);
        target.evCode = Utils.findRequiredViewAsType(source, R.id.ev_code, "field 'evCode'", EditText.class);
        View view;
        // One view feeds both the tvSendCode field and the click handler, so the description names
        // both. Utils uses this text in the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
        target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
        tvSendCodeView = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so a double tap yields one
        // onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.iv6 = Utils.findRequiredViewAsType(source, R.id.iv6, "field 'iv6'", ImageView.class);
        target.evPwds = Utils.findRequiredViewAsType(source, R.id.ev_pwds, "field 'evPwds'", EditText.class);
        target.conPwd = Utils.findRequiredViewAsType(source, R.id.con_pwd, "field 'conPwd'", ConstraintLayout.class);
        // ChangePayPwd has no field for bt_comite, so only the view and its listener are kept.
        view = Utils.findRequiredView(source, R.id.bt_comite, "method 'onViewClicked'");
        btComiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Cached in a local before super.unbind runs, so the fields below are cleared on this same
        // target.
        T target = this.target;
        super.unbind();

        target.iv3 = null;
        target.iv4 = null;
        target.evPhone = null;
        target.iv5 = null;
        target.evPwd = null;
        target.evCode = null;
        target.tvSendCode = null;
        target.iv6 = null;
        target.evPwds = null;
        target.conPwd = null;

        // Removing the listeners drops their references to the target, and nulling the fields
        // releases the views.
        tvSendCodeView.setOnClickListener(null);
        tvSendCodeView = null;
        btComiteView.setOnClickListener(null);
        btComiteView = null;
    }
}
