/*
 * Success or failure, with a message, of sending user data.
 */
package com.ck.sdk.interfaces;

/**
 * 用户数据发送结果回调
 */
public interface SendUserDataCallBack {

    void sendUserDataSuccess();

    void sendUserDataFail(String msg);
}
