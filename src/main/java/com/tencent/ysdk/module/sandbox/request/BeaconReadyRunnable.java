/*
 * Waits on the main thread until the beacon library reports a QIMEI, re-posting itself every 500
 * ms while it is empty. Once a QIMEI exists, it sends the login check with the stored callback.
 */
package com.tencent.ysdk.module.sandbox.request;

import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.network.ResponseCallback;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.MainHandler;

final class BeaconReadyRunnable implements Runnable {

    final ResponseCallback callback;

    BeaconReadyRunnable(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(UserAction.getQIMEI())) {
            YsdkLog.error("SandboxLog_login", "beacon not ready yet ");
            // The same instance is re-posted, with no retry limit.
            MainHandler.getInstance().postDelayed(this, 500);
        } else {
            CheckSdkLoginRequest.sendCheckRequest(callback);
        }
    }

}
