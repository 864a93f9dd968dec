/*
 * Butter Knife binding for ComitYewu. The constructor looks up each annotated view, casts it into
 * the activity's field, and attaches debounced click listeners that forward to onViewClicked for
 * the three image views, the gender field and the submit button. It keeps those five clicked views
 * in its own fields so that unbind can detach their listeners. unbind then nulls every bound field
 * on the activity, after which the activity must not use them.
 */
package com.raldalin.jaidbusiness.activityuser;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldalin.jaidbusiness.R;
import com.raldalin.jaidbusiness.base.BaseActivity_ViewBinding;

public class ComitYewu_ViewBinding<T extends ComitYewu> extends BaseActivity_ViewBinding<T> {
    /**
     * Views that carry click listeners, kept only so unbind can remove them. In order they are
     * iv_lefte, iv_right, iv_boteom, ev_sex and bt_comite.
     */
    private View view2131230996;
    private View view2131231018;
    private View view2131230964;
    private View view2131230889;
    private View view2131230770;

    @UiThread
    public ComitYewu_ViewBinding(final T target, View source) {
        // The parent binding is set up first; unbind later reads this.target from it.
        super(target, source);

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a layout change fails at bind time rather than later.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.tvTitleSerch = Utils.findRequiredViewAsType(source, R.id.tv_title_serch, "field 'tvTitleSerch'", ImageView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.rlMywal = Utils.findRequiredViewAsType(source, R.id.rl_mywal, "field 'rlMywal'", RelativeLayout.class);
        // A view that is both a field and a click target is looked up once, cast into the field,
        // then given a listener; the description string names both uses for error messages.
        view = Utils.findRequiredView(source, R.id.iv_lefte, "field 'ivLefte' and method 'onViewClicked'");
        target.ivLefte = Utils.castView(view, R.id.iv_lefte, "field 'ivLefte'", ImageView.class);
        view2131230996 = view;
        // DebouncingOnClickListener drops extra clicks that arrive before the first one is
        // handled, so a quick double tap on an image view opens the picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'onViewClicked'");
        target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
        view2131231018 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_boteom, "field 'iv_boteom' and method 'onViewClicked'");
        target.iv_boteom = Utils.castView(view, R.id.iv_boteom, "field 'iv_boteom'", ImageView.class);
        view2131230964 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.evName = Utils.findRequiredViewAsType(source, R.id.ev_name, "field 'evName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ev_sex, "field 'evSex' and method 'onViewClicked'");
        target.evSex = Utils.castView(view, R.id.ev_sex, "field 'evSex'", TextView.class);
        view2131230889 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.evPhone = Utils.findRequiredViewAsType(source, R.id.ev_phone, "field 'evPhone'", EditText.class);
        target.evNumber = Utils.findRequiredViewAsType(source, R.id.ev_number, "field 'evNumber'", EditText.class);
        target.evAdress = Utils.findRequiredViewAsType(source, R.id.ev_adress, "field 'evAdress'", EditText.class);
        target.evRemark = Utils.findRequiredViewAsType(source, R.id.ev_remark, "field 'evRemark'", EditText.class);
        target.ll_card_shop = Utils.findRequiredViewAsType(source, R.id.ll_card_shop, "field 'll_card_shop'", LinearLayout.class);
        // The submit button gets a listener but no field.
        view = Utils.findRequiredView(source, R.id.bt_comite, "method 'onViewClicked'");
        view2131230770 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ComitYewu target = this.target;

        // The parent unbinds first; then each activity field is nulled and each listener removed.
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
        target.evRemark = null;
        target.ll_card_shop = null;

        // Clearing the listeners stops these views from holding the activity through the anonymous
        // listener classes.
        view2131230996.setOnClickListener(null);
        view2131230996 = null;
        view2131231018.setOnClickListener(null);
        view2131231018 = null;
        view2131230964.setOnClickListener(null);
        view2131230964 = null;
        view2131230889.setOnClickListener(null);
        view2131230889 = null;
        view2131230770.setOnClickListener(null);
        view2131230770 = null;
    }
}
