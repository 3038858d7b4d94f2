package com.draralio.sdk.net;

/**
 * Stand-in for the short-video SDK's request callback.
 */
public abstract class NSubscriber<T> {

    public void onNext(T t) {
    }

    public void onError(Throwable e) {
    }
}
