/*
 * Connects UserShouyi's @BindView fields and its onViewClicked handler to the views of an inflated
 * layout. The constructor looks up each id in source, casts it to the field's type and stores it
 * on the target. For each of the ten clickable ids it also keeps the view in its own field and
 * attaches a debouncing listener that forwards the click to onViewClicked. unbind reverses this by
 * nulling the target's fields and detaching and dropping those ten views, so it expects the
 * constructor to have completed first.
 */
package com.raldalin.jaidbusiness.activitythree;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

/**
 * Typed on T so the binding can assign the target's non-private fields directly; the base binding
 * is given the same target and source first.
 */
public class UserShouyi_ViewBinding<T extends UserShouyi> extends BaseActivity_ViewBinding<T> {
  /**
   * Each of the ten fields below holds one view that got a click listener, kept only so unbind can
   * remove it.
   */
  private View view2131231026;

  private View view2131230952;

  private View view2131230953;

  private View view2131230954;

  private View view2131230955;

  private View view2131230956;

  private View view2131231329;

  private View view2131230812;

  private View view2131230814;

  private View view2131231025;

  /**
   * Every lookup is required: an id missing from the layout, or a view of another type, makes the
   * binding fail with a message naming the field or method from the description string.
   */
  @UiThread
  public UserShouyi_ViewBinding(final T target, View source) {
    super(target, source);

    // Reused for each clickable view through lookup, cast, storing and listener setup.
    View view;
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.tvTitleBack = Utils.findRequiredViewAsType(source, R.id.tv_title_back, "field 'tvTitleBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    // iv_tixianlist is both a bound field and a click source, so it is found once, cast for the
    // field, kept for unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.iv_tixianlist, "field 'ivTixianlist' and method 'onViewClicked'");
    target.ivTixianlist = Utils.castView(view, R.id.iv_tixianlist, "field 'ivTixianlist'", ImageView.class);
    view2131231026 = view;
    // The debouncing listener suppresses rapid repeated clicks, so one quick double tap does not
    // open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gui05 = Utils.findRequiredViewAsType(source, R.id.gui05, "field 'gui05'", Guideline.class);
    target.cons = Utils.findRequiredViewAsType(source, R.id.cons, "field 'cons'", ConstraintLayout.class);
    // iv1 to iv5 follow the same pattern; onViewClicked tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'onViewClicked'");
    target.iv1 = Utils.castView(view, R.id.iv1, "field 'iv1'", ImageView.class);
    view2131230952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'onViewClicked'");
    target.iv2 = Utils.castView(view, R.id.iv2, "field 'iv2'", ImageView.class);
    view2131230953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'onViewClicked'");
    target.iv3 = Utils.castView(view, R.id.iv3, "field 'iv3'", ImageView.class);
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv4, "field 'iv4' and method 'onViewClicked'");
    target.iv4 = Utils.castView(view, R.id.iv4, "field 'iv4'", ImageView.class);
    view2131230955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv5, "field 'iv5' and method 'onViewClicked'");
    target.iv5 = Utils.castView(view, R.id.iv5, "field 'iv5'", ImageView.class);
    view2131230956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are only looked up and cast.
    target.conss = Utils.findRequiredViewAsType(source, R.id.conss, "field 'conss'", ConstraintLayout.class);
    target.tv_allmoney = Utils.findRequiredViewAsType(source, R.id.tv_allmoney, "field 'tv_allmoney'", TextView.class);
    target.tv_tuiguan = Utils.findRequiredViewAsType(source, R.id.tv_tuiguan, "field 'tv_tuiguan'", TextView.class);
    target.tv_textcode = Utils.findRequiredViewAsType(source, R.id.tv_textcode, "field 'tv_textcode'", TextView.class);
    target.iv_erweima = Utils.findRequiredViewAsType(source, R.id.iv_erweima, "field 'iv_erweima'", ImageView.class);
    // These four ids have a click handler but no field, so they are only found, kept and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_inmony, "method 'onViewClicked'");
    view2131231329 = view;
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
    view = Utils.findRequiredView(source, R.id.con_fensi, "method 'onViewClicked'");
    view2131230814 = view;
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
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind() so the target's fields can still be cleared after
    // the base class runs.
    T target = this.target;
    super.unbind();

    // After this the activity's bound fields are null, so code running after unbind must not touch
    // them.
    target.top = null;
    target.tvTitleBack = null;
    target.titleText = null;
    target.tvTitleSerch = null;
    target.tvRight = null;
    target.rlMywal = null;
    target.tv1 = null;
    target.ivTixianlist = null;
    target.gui05 = null;
    target.cons = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.conss = null;
    target.tv_allmoney = null;
    target.tv_tuiguan = null;
    target.tv_textcode = null;
    target.iv_erweima = null;

    // Removing each listener drops the view's reference to the target through the captured
    // listener. The kept fields are nulled too, so a second unbind call would throw
    // NullPointerException on the first setOnClickListener.
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131230952.setOnClickListener(null);
    view2131230952 = null;
    view2131230953.setOnClickListener(null);
    view2131230953 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131230955.setOnClickListener(null);
    view2131230955 = null;
    view2131230956.setOnClickListener(null);
    view2131230956 = null;
    view2131231329.setOnClickListener(null);
    view2131231329 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
  }
}
