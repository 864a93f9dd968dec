/*
 * Wires a FaceBacke target's text field and button to views found in the source view, and sends
 * debounced clicks on the button to target.onViewClicked(). unbind() undoes this wiring and needs
 * the button view that the constructor stored.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class FaceBacke_ViewBinding<T extends FaceBacke> extends BaseActivity_ViewBinding<T> {
  private View view2131230974;

  @UiThread
  public FaceBacke_ViewBinding(final T target, View source) {
    super(target, source);

    target.evFacebake = Utils.findRequiredViewAsType(source, R.id.ev_facebake, "field 'evFacebake'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_comite, "field 'ivComite' and method 'onViewClicked'");
    target.ivComite = Utils.castView(view, R.id.iv_comite, "field 'ivComite'", Button.class);
    // The button view is kept so unbind() can remove the listener from this same view.
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is held in a local so its fields can still be cleared after super.unbind() has
    // run.
    T target = this.target;
    super.unbind();

    target.evFacebake = null;
    target.ivComite = null;

    view2131230974.setOnClickListener(null);
    view2131230974 = null;
  }
}
