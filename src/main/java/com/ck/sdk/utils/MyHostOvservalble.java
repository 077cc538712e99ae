package com.ck.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the outcome of a host check to the registered observers, on the calling thread.
 * Every outcome, success or failure, notifies. An observer is notified once: the first outcome
 * after it registered answers it, and later outcomes of the same check (the OL host check, which
 * always comes second) find it gone, so the work waiting on the check runs once.
 */
public class MyHostOvservalble<T> {

    private final List<MyHostObserver<T>> observers = new ArrayList<MyHostObserver<T>>();

    public synchronized void register(MyHostObserver<T> observer) {
        observers.add(observer);
    }

    public void onUpdateCheckSuccess(T data) {
        notifyObservers(data);
    }

    public void onUpdateCheckFail(T data) {
        notifyObservers(data);
    }

    public void onUpdateCheckOLSuccess(T data) {
        notifyObservers(data);
    }

    public void onUpdateCheckOLFail(T data) {
        notifyObservers(data);
    }

    private void notifyObservers(T data) {
        List<MyHostObserver<T>> toNotify;
        synchronized (this) {
            toNotify = new ArrayList<MyHostObserver<T>>(observers);
            observers.clear();
        }
        for (MyHostObserver<T> observer : toNotify) {
            observer.onUpdateCheckFinish(this, data);
        }
    }
}
