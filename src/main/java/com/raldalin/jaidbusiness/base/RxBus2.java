/*
 * Process-wide event bus built on one lazily created, serialized PublishSubject. post pushes any
 * object to all current subscribers, and toObservable gives each subscriber a stream filtered to
 * one event class. The int constants are named codes for integer events.
 */
package com.raldalin.jaidbusiness.base;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus2 {

    public final static int PUBLISH_SUCCESS = 1992;
    /**
     * 到发布列表
     */
    public final static int PUBLISH_LIST = 1993;
    /**
     * 到我的页面
     */
    public final static int GOTO_My = 1994;
    public final static int GOTO_LIST = 1431;
    public final static int GOTO_LIST2 = 1432;
    public final static int Code_flush_order_list = 1234;
    //显示隐藏时使用的event
    public final static int Code_dismis_DIALOG = 48524243;
    public final static int Code_Goto_Login = 123;
    public final static int Code_flush_user_info = 888;
    public final static int Code_flush_friend_list = 19951995;
    /**
     * 团购列表用来刷新新发布的团购
     */
    public final static int TUANGOU_flush = 824;
    public final static int OVER_FRUSH = 8924265;
    /**
     * Volatile is required for the double-checked locking in getInstance, so no thread can see a
     * half-constructed instance.
     */
    private static volatile RxBus2 defaultRxBus;
    private Subject<Object> bus;

    private RxBus2() {
        // toSerialized makes onNext calls coming from several threads arrive one at a time, which
        // a bare PublishSubject does not guarantee.
        bus = PublishSubject.create().toSerialized();
    }

    public static RxBus2 getInstance() {
        if (defaultRxBus == null) {
            synchronized (RxBus2.class) {
                if (defaultRxBus == null) {
                    defaultRxBus = new RxBus2();
                }
            }
        }
        return defaultRxBus;
    }

    public void post(Object obj) {
        // A PublishSubject does not replay, so an event posted while nobody is subscribed is lost.
        bus.onNext(obj);
    }


    public boolean hasObservable() {

        return bus.hasObservers();
    }

    public <T> Observable<T> toObservable(final Class<T> eventType) {

        // ofType keeps only instances of eventType. For example, post(2) autoboxes to Integer, so
        // it reaches toObservable(Integer.class) but not toObservable(String.class).
        return bus.ofType(eventType);
    }

}
