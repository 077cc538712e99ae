/*
 * Callback reporting phone verification success or failure, each with a message.
 */
package com.ck.sdk.interfaces;

public interface BindPhoneCallBack {

    void veriftySuccess(String msg);

    void veriftyFail(String msg);
}
