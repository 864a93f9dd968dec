/*
 * Connects the registration activity to its layout. For each bound id it finds the view in source,
 * casts it to the field's type and stores it on the target. On five clickable views it also sets a
 * debouncing listener that forwards the tap to target.onViewClicked. Those five views are kept
 * here so that unbind can null the target's fields and remove the listeners, leaving no view
 * pointing back at the activity.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class UserRigiser_ViewBinding<T extends UserRigiser> extends BaseActivity_ViewBinding<T> {
  /**
   * These views are kept only so unbind can detach their listeners. tvGoLoginView and tvComitView
   * are the only references to their views, since the activity has no field for them.
   */
  private View tvSendCodeView;
  private View ivAliView;
  private View llAliView;
  private View tvGoLoginView;
  private View tvComitView;

  @UiThread
  public UserRigiser_ViewBinding(final T target, View source) {
    super(target, source);

    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv3, "field 'iv3'", ImageView.class);
    target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv4, "field 'iv4'", ImageView.class);
    target.iv5 = Utils.findRequiredViewAsType(source, R.id.iv5, "field 'iv5'", ImageView.class);
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // field and method in that error. The same view is then cast for the field and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    // Each listener passes the clicked view to onViewClicked, which tells the five sources apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.conPwd = Utils.findRequiredViewAsType(source, R.id.con_pwd, "field 'conPwd'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_ali, "field 'ivAli' and method 'onViewClicked'");
    target.ivAli = Utils.castView(view, R.id.iv_ali, "field 'ivAli'", ImageView.class);
    ivAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ev_phone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'ev_phone'", EditText.class);
    target.ev_pwd = Utils.findRequiredViewAsType(source, R.id.ev_pwd, "field 'ev_pwd'", EditText.class);
    target.ev_code = Utils.findRequiredViewAsType(source, R.id.ev_code, "field 'ev_code'", EditText.class);
    target.ev_upperline = Utils.findRequiredViewAsType(source, R.id.ev_upperline, "field 'ev_upperline'", EditText.class);
    target.tv_argument = Utils.findRequiredViewAsType(source, R.id.tv_argument, "field 'tv_argument'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_ali, "field 'll_ali' and method 'onViewClicked'");
    target.ll_ali = Utils.castView(view, R.id.ll_ali, "field 'll_ali'", LinearLayout.class);
    llAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_go_login and tv_comit are bound for clicks only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_go_login, "method 'onViewClicked'");
    tvGoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comit, "method 'onViewClicked'");
    tvComitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below are cleared on
    // that reference whatever the parent does with its own.
    T target = this.target;
    super.unbind();

    target.tvTitleBack = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.tvSendCode = null;
    target.conPwd = null;
    target.ivAli = null;
    target.ev_phone = null;
    target.ev_pwd = null;
    target.ev_code = null;
    target.ev_upperline = null;
    target.tv_argument = null;
    target.ll_ali = null;

    // Removing the listeners stops later taps from reaching an activity whose fields are now null.
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    ivAliView.setOnClickListener(null);
    ivAliView = null;
    llAliView.setOnClickListener(null);
    llAliView = null;
    tvGoLoginView.setOnClickListener(null);
    tvGoLoginView = null;
    tvComitView.setOnClickListener(null);
    tvComitView = null;
  }
}
