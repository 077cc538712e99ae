// Stand-in for Tencent YSDK's channel to the sandbox host app, which cannot be had here: there is no host, so nothing is sent.
package com.tencent.ysdk.module.sandbox.pipe;

import android.os.Bundle;

import com.tencent.ysdk.libware.log.YsdkLog;

public class SandboxPipe {

    public static void send(String action, Bundle params) {
        YsdkLog.info("SandboxPipe", "no sandbox host, not sent: " + action + " " + params);
    }
}
