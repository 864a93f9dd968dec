/*
 * A lazily created singleton that groups subscriptions by key, each group in its own
 * CompositeDisposable, so all work under one key can be disposed with a single clear call.
 */
package com.raldalin.jaidbusiness.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class DisposableManager {

    private Map<String, CompositeDisposable> map = new HashMap<>();

    private static DisposableManager mManager;

    public static synchronized DisposableManager getInstance() {
        if (mManager == null) {
            mManager = new DisposableManager();
        }
        return mManager;
    }

    private DisposableManager() {

    }

    /**
     * Every add with the same key joins one composite, and the first add for a key creates it.
     */
    public void add(String key, Disposable disposable) {
        if (map.keySet().contains(key)) {
            map.get(key).add(disposable);
        } else {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            map.put(key, compositeDisposable);
        }
    }

    public void clear(String key) {
        if (map.keySet().contains(key)) {
            // clear disposes every member before the entry is dropped, so a later add with that
            // key starts a new group.
            map.get(key).clear();
            map.remove(key);
        }
    }


    /**
     * CompositeDisposable.remove also disposes the item. An unknown key is ignored.
     */
    public void remove(String key, Disposable disposable) {
        if (map.keySet().contains(key)) {
            map.get(key).remove(disposable);
        }
    }

}
