/*
 * Connects ComitShouyi's view fields and click handler to the inflated layout. The constructor
 * looks up each view by id, assigns it to the matching field of target and gives six of them a
 * listener that calls onViewClicked. unbind reverses this by clearing the fields and detaching
 * those listeners, so it relies on the constructor having set them.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class ComitShouyi_ViewBinding<T extends ComitShouyi> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can remove the click listeners from these views.
   */
  private View ivLefteView;
  private View ivRightView;
  private View ivBoteomView;
  private View evSexView;
  private View evAlladressView;
  private View btComiteView;

  /**
   * Each lookup passes a description naming the field or method, which is used in the error when a
   * required view is missing or has the wrong type.
   */
  @UiThread
  public ComitShouyi_ViewBinding(final T target, View source) {
    super(target, source);

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
    View view;
    // A view that is both a field and a click target is looked up once and then cast, so the
    // field, the stored reference and the listener share the same View.
    view = Utils.findRequiredView(source, R.id.iv_lefte, "field 'ivLefte' and method 'onViewClicked'");
    target.ivLefte = Utils.castView(view, R.id.iv_lefte, "field 'ivLefte'", ImageView.class);
    ivLefteView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession after one it has
    // handled, so a double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'onViewClicked'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_boteom, "field 'iv_boteom' and method 'onViewClicked'");
    target.iv_boteom = Utils.castView(view, R.id.iv_boteom, "field 'iv_boteom'", ImageView.class);
    ivBoteomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.evName = Utils.findRequiredViewAsType(source, R.id.ev_name, "field 'evName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ev_sex, "field 'evSex' and method 'onViewClicked'");
    target.evSex = Utils.castView(view, R.id.ev_sex, "field 'evSex'", TextView.class);
    evSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.evPhone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'evPhone'", EditText.class);
    target.evNumber = Utils.findRequiredViewAsType(source, R.id.ev_number, "field 'evNumber'", EditText.class);
    target.evAdress = Utils.findRequiredViewAsType(source, R.id.ev_adress, "field 'evAdress'", EditText.class);
    target.evQuyu = Utils.findRequiredViewAsType(source, R.id.ev_quyu, "field 'evQuyu'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ev_alladress, "field 'evAlladress' and method 'onViewClicked'");
    target.evAlladress = Utils.castView(view, R.id.ev_alladress, "field 'evAlladress'", TextView.class);
    evAlladressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.evRemark = Utils.findRequiredViewAsType(source, R.id.ev_remark, "field 'evRemark'", EditText.class);
    // The submit button gets only a listener, since ComitShouyi has no field for it.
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
    // target is copied into a local before super.unbind() runs, so the fields can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.titleText = null;
    target.tvTitleSerch = null;
    target.tvRight = null;
    target.rlMywal = null;
    target.ivLefte = null;
    target.iv_right = null;
    target.iv_boteom = null;
    target.evName = null;
    target.evSex = null;
    target.evPhone = null;
    target.evNumber = null;
    target.evAdress = null;
    target.evQuyu = null;
    target.evAlladress = null;
    target.evRemark = null;

    // Each listener is removed first, so the view stops calling into the activity, and then the
    // stored reference is dropped.
    ivLefteView.setOnClickListener(null);
    ivLefteView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivBoteomView.setOnClickListener(null);
    ivBoteomView = null;
    evSexView.setOnClickListener(null);
    evSexView = null;
    evAlladressView.setOnClickListener(null);
    evAlladressView = null;
    btComiteView.setOnClickListener(null);
    btComiteView = null;
  }
}
