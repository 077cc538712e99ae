package com.ck.sdk.utils;

/**
 * Told once the host check of {@link MyHostOvservalble} has finished, whatever its outcome.
 */
public interface MyHostObserver<T> {

    void onUpdateCheckFinish(MyHostOvservalble<T> observable, T data);
}
