/*
 * Holds the bound view through a weak reference, so the presenter does not keep it alive.
 */
package com.raldalin.jaidbusiness.base;

import java.lang.ref.WeakReference;

public class BasePresenter<V> {
    protected WeakReference<V> mView;

    public void BindView(V view) {
        mView = new WeakReference<V>(view);
    }

    public void UnBindView() {
        mView.clear();
    }

}
