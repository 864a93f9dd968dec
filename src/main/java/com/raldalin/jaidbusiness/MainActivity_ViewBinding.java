/*
 * Connects MainActivity to its layout through ButterKnife. The constructor looks up the eight tab
 * icons and labels and sets click listeners on the four tab layouts, each calling onViewClicked.
 * unbind reverses this by clearing the fields and removing the listeners.
 */
package com.raldalin.jaidbusiness;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.base.MapBaseActivity_ViewBinding;

public class MainActivity_ViewBinding<T extends MainActivity> extends MapBaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can remove the click listeners it attached.
   */
  private View viewDemand;

  private View viewPublish;

  private View viewFriends;

  private View viewMy;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredViewAsType fails with an exception if the id is missing from source or the view
    // has another type. The quoted text names the field in that error.
    target.mIvDemand = Utils.findRequiredViewAsType(source, R.id.iv_demand, "field 'mIvDemand'", ImageView.class);
    target.mTvDemand = Utils.findRequiredViewAsType(source, R.id.tv_demand, "field 'mTvDemand'", TextView.class);
    target.mIvPublish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'mIvPublish'", ImageView.class);
    target.mTvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish, "field 'mTvPublish'", TextView.class);
    target.mIvFriends = Utils.findRequiredViewAsType(source, R.id.iv_friends, "field 'mIvFriends'", ImageView.class);
    target.mTvFriends = Utils.findRequiredViewAsType(source, R.id.tv_friends, "field 'mTvFriends'", TextView.class);
    target.mIvMy = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'mIvMy'", ImageView.class);
    target.mTvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'mTvMy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_demand, "method 'onViewClicked'");
    viewDemand = view;
    // DebouncingOnClickListener filters rapid repeated clicks before the call reaches
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_publish, "method 'onViewClicked'");
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_friends, "method 'onViewClicked'");
    viewFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my, "method 'onViewClicked'");
    viewMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied into a local before super.unbind, so the fields below can still be cleared
    // whatever the parent binding does with its own reference.
    T target = this.target;

    super.unbind();

    target.mIvDemand = null;
    target.mTvDemand = null;
    target.mIvPublish = null;
    target.mTvPublish = null;
    target.mIvFriends = null;
    target.mTvFriends = null;
    target.mIvMy = null;
    target.mTvMy = null;

    viewDemand.setOnClickListener(null);
    viewDemand = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
    viewFriends.setOnClickListener(null);
    viewFriends = null;
    viewMy.setOnClickListener(null);
    viewMy = null;
  }
}
