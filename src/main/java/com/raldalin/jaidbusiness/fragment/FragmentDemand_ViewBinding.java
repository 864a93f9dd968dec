/*
 * Binds FragmentDemand's @BindView fields. The constructor looks up each id in the source view,
 * checks its type and assigns the result to the target's field; unbind later sets those fields
 * back to null. Each id here must match a @BindView field in FragmentDemand.
 */
package com.raldalin.jaidbusiness.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseFragment_ViewBinding;
import com.raldalin.jaidbusiness.view.NoScrollGridView;

public class FragmentDemand_ViewBinding<T extends FragmentDemand> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public FragmentDemand_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so the layout must contain all five views.
    target.rc_goods = Utils.findRequiredViewAsType(source, R.id.rc_goods, "field 'rc_goods'", NoScrollGridView.class);
    target.tv_title_serch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tv_title_serch'", ImageView.class);
    target.ll_2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    target.ll_1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    target.rc_fenlei = Utils.findRequiredViewAsType(source, R.id.rc_fenlei, "field 'rc_fenlei'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local first, so the nulling below does not depend on what
    // super.unbind does with this.target.
    FragmentDemand target = this.target;
    super.unbind();

    // Nulling releases the view references, so the fragment does not keep views alive after
    // unbinding.
    target.rc_goods = null;
    target.tv_title_serch = null;
    target.ll_2 = null;
    target.ll_1 = null;
    target.rc_fenlei = null;
  }
}
