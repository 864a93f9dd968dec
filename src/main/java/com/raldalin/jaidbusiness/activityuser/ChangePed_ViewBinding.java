/*
 * Binds ChangePed's annotated fields to views found under the source view and clears them again on
 * unbind. Every lookup is required, so a layout missing any of these ids makes the constructor
 * fail, and the quoted field description appears in the error. No click listeners are attached
 * here; ChangePed.setListener wires the submit button through findViewById.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

/**
 * T lets subclasses of ChangePed reuse this binding.
 */
public class ChangePed_ViewBinding<T extends ChangePed> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ChangePed_ViewBinding(final T target, View source) {
    // The base binding handles the BaseActivity part before these ChangePed fields are set.
    super(target, source);

    // Each call checks the found view against the given class. A view of the wrong widget type
    // fails here rather than at first use.
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.evOldpwd = Utils.findRequiredViewAsType(source, R.id.ev_oldpwd, "field 'evOldpwd'", EditText.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", EditText.class);
    target.tvNewpwd = Utils.findRequiredViewAsType(source, R.id.tv_newpwd, "field 'tvNewpwd'", EditText.class);
    target.contop = Utils.findRequiredViewAsType(source, R.id.contop, "field 'contop'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind, so the fields below are cleared on the same target.
    T target = this.target;
    super.unbind();

    // Nulling every field releases the activity's references to the bound views.
    target.tvTitleBack = null;
    target.titleText = null;
    target.tvTitleSerch = null;
    target.tvRight = null;
    target.rlMywal = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.evOldpwd = null;
    target.tvPwd = null;
    target.tvNewpwd = null;
    target.contop = null;
  }
}
