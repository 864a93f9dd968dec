/*
 * Creates and binds the presenter before calling initview, then unbinds it in onDestroyView after
 * the parent's teardown.
 */
package com.raldalin.jaidbusiness.base;

import android.view.View;

public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment {

    public P mPersenter;

    @Override
    protected void initView(View parentView) {
        // The presenter is set up before initview, so subclasses can already use mPersenter there.
        mPersenter = createPresenter();
        mPersenter.BindView((V) this);
        initview(parentView);
    }

    public abstract void initview(View parentView);

    public abstract P createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPersenter.UnBindView();
    }
}
