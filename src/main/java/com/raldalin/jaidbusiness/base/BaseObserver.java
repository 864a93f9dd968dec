/*
 * Registers each subscription with DisposableManager under the key given at construction and
 * leaves onNext to subclasses. Errors are only printed and completion does nothing.
 */
package com.raldalin.jaidbusiness.base;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    private final String mKey;

    public BaseObserver(String key) {
        this.mKey = key;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        DisposableManager.getInstance().add(mKey,d);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
