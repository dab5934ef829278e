/*
 * Gives empty bodies for all four Observer methods, so a subclass overrides only those it needs.
 * An error is ignored unless onError is overridden.
 */
package com.talvavan.constellation.repository.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the ad request that does nothing by itself; callers override what they need.
 */
public abstract class SimpleAdObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object value) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
