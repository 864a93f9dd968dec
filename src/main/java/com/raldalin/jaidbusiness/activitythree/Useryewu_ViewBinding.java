/*
 * Wires Useryewu to its layout. The constructor finds each annotated view in source, stores it in
 * the matching target field, and attaches a debouncing click listener to five views that forwards
 * the tap to target.onViewClicked. Those five views are also kept in fields of this class, so
 * unbind can remove their listeners and drop the references. unbind also nulls the target's bound
 * view fields.
 */
package com.raldalin.jaidbusiness.activitythree;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class Useryewu_ViewBinding<T extends Useryewu> extends BaseActivity_ViewBinding<T> {
  /**
   * Each of these five fields holds one clickable view, so unbind can detach the listener set in
   * the constructor.
   */
  private View view2131231026;

  private View view2131231025;

  private View view2131230814;

  private View view2131230812;

  private View view2131231329;

  @UiThread
  public Useryewu_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The required lookups fail with a message naming the field if the id is absent from source or
    // the view has another type.
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.tv_tuiguan = Utils.findRequiredViewAsType(source, R.id.tv_tuiguan, "field 'tv_tuiguan'", TextView.class);
    target.tv_allmoney = Utils.findRequiredViewAsType(source, R.id.tv_allmoney, "field 'tv_allmoney'", TextView.class);
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    target.tv_textcode = Utils.findRequiredViewAsType(source, R.id.tv_textcode, "field 'tv_textcode'", TextView.class);
    target.iv_erweima = Utils.findRequiredViewAsType(source, R.id.iv_erweima, "field 'iv_erweima'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_tixianlist, "method 'onViewClicked'");
    view2131231026 = view;
    // The debouncing listener drops a tap that follows another one too closely, then passes the
    // view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tixian, "method 'onViewClicked'");
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.con_fensi, "method 'onViewClicked'");
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.con2, "method 'onViewClicked'");
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_inmony, "method 'onViewClicked'");
    view2131231329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local first, so the field clearing below does not rely on this.target
    // after super.unbind() runs.
    T target = this.target;
    super.unbind();

    target.top = null;
    target.tv_tuiguan = null;
    target.tv_allmoney = null;
    target.title_text = null;
    target.tv_textcode = null;
    target.iv_erweima = null;

    // Each listener is removed before its view reference is dropped. These fields are null
    // afterwards, so unbind is meant to run once per binding.
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131231329.setOnClickListener(null);
    view2131231329 = null;
  }
}
