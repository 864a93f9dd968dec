/*
 * Finds the views of MesageList by id and casts them: the list, the two preview texts and the two
 * clickable rows. unbind runs the base unbind, then sets each of those fields back to null.
 */
package com.raldalin.jaidbusiness.activityone;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class MesageList_ViewBinding<T extends MesageList> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MesageList_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup is required, so a layout without one of these ids or of the wrong type fails at
    // binding time.
    target.rcList = Utils.findRequiredViewAsType(source, R.id.rc_list, "field 'rcList'", RecyclerView.class);
    target.notice_contents = Utils.findRequiredViewAsType(source, R.id.notice_contents, "field 'notice_contents'", TextView.class);
    target.groupbuy_contents = Utils.findRequiredViewAsType(source, R.id.groupbuy_contents, "field 'groupbuy_contents'", TextView.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy of the target keeps the fields reachable once the base unbind has run.
    T target = this.target;
    super.unbind();

    target.rcList = null;
    target.notice_contents = null;
    target.groupbuy_contents = null;
    target.ll_1 = null;
    target.ll_2 = null;
  }
}
