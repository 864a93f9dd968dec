/*
 * Binds Setting's views and click handler using ButterKnife's helpers. The constructor finds each
 * annotated view in the source view and assigns it to the matching field on the target. For each
 * id in Setting's @OnClick list, it keeps the view in a private field and attaches a debouncing
 * listener that forwards to onViewClicked. unbind reverses this by nulling the target's fields and
 * detaching the stored listeners.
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
import com.raldalin.jaidbusiness.view.CustomMenu;

public class Setting_ViewBinding<T extends Setting> extends BaseActivity_ViewBinding<T> {
  private View view2131231391;

  private View view2131230829;

  private View view2131230830;

  private View view2131230835;

  private View view2131230831;

  private View view2131230834;

  private View view2131231340;

  @UiThread
  public Setting_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
    // A view that is both a field and a click target is found once, cast into the field, and then
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131231391 = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // posted, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_argument = Utils.findRequiredViewAsType(source, R.id.tv_argument, "field 'tv_argument'", TextView.class);
    target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ctm_yewu, "field 'ctmYewu' and method 'onViewClicked'");
    target.ctmYewu = Utils.castView(view, R.id.ctm_yewu, "field 'ctmYewu'", CustomMenu.class);
    view2131230829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cus_adress, "field 'cusAdress' and method 'onViewClicked'");
    target.cusAdress = Utils.castView(view, R.id.cus_adress, "field 'cusAdress'", CustomMenu.class);
    view2131230830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cust_vison = Utils.findRequiredViewAsType(source, R.id.cust_vison, "field 'cust_vison'", CustomMenu.class);
    view = Utils.findRequiredView(source, R.id.cus_phone, "field 'cus_phone' and method 'onViewClicked'");
    target.cus_phone = Utils.castView(view, R.id.cus_phone, "field 'cus_phone'", CustomMenu.class);
    view2131230835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cus_cash, "field 'cus_cash' and method 'onViewClicked'");
    target.cus_cash = Utils.castView(view, R.id.cus_cash, "field 'cus_cash'", CustomMenu.class);
    view2131230831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cus_pay and tv_login_out have no field in Setting, so they are looked up only to attach the
    // listener.
    view = Utils.findRequiredView(source, R.id.cus_pay, "method 'onViewClicked'");
    view2131230834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_out, "method 'onViewClicked'");
    view2131231340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.tvTitleBack = null;
    target.titleText = null;
    target.tvTitleSerch = null;
    target.tvRight = null;
    target.tv_argument = null;
    target.rlMywal = null;
    target.ctmYewu = null;
    target.cusAdress = null;
    target.cust_vison = null;
    target.cus_phone = null;
    target.cus_cash = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the target. A second unbind would dereference the nulled fields and throw.
    view2131231391.setOnClickListener(null);
    view2131231391 = null;
    view2131230829.setOnClickListener(null);
    view2131230829 = null;
    view2131230830.setOnClickListener(null);
    view2131230830 = null;
    view2131230835.setOnClickListener(null);
    view2131230835 = null;
    view2131230831.setOnClickListener(null);
    view2131230831 = null;
    view2131230834.setOnClickListener(null);
    view2131230834 = null;
    view2131231340.setOnClickListener(null);
    view2131231340 = null;
  }
}
