/*
 * A process-wide event bus. post pushes any object into one serialized PublishSubject, and observe
 * returns the subject's events of a class. Subscribers see only events posted after they subscribe.
 */
package com.mivitia.android.utils.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return InstanceHolder.instance;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> observe(Class<T> clazz) {
        return subject.ofType(clazz);
    }

    public static class InstanceHolder {
        private static final RxBus instance = new RxBus();
    }
}
