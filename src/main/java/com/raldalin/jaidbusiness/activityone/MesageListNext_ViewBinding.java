/*
 * Attaches the RecyclerView with id rc_list to MesageListNext.rcList through ButterKnife, and
 * clears it again in unbind.
 */
package com.raldalin.jaidbusiness.activityone;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class MesageListNext_ViewBinding<T extends MesageListNext> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MesageListNext_ViewBinding(T target, View source) {
    super(target, source);

    // Fails if the layout has no rc_list view of type RecyclerView.
    target.rcList = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'rcList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, so the field can still be cleared after the base
    // unbind has run.
    T target = this.target;
    super.unbind();

    target.rcList = null;
  }
}
