// Stand-in for Tencent YSDK's sandbox event reporting, which cannot be had here: the events are only logged.
package com.tencent.ysdk.module.sandbox.report;

import com.tencent.ysdk.libware.log.YsdkLog;

public class ReportEvents {
    private static final String TAG = "SandboxReport";

    public static void reportDialogShow(String dialog) {
        YsdkLog.info(TAG, "dialog show: " + dialog);
    }

    public static void reportDialogClick(String dialog, String button) {
        YsdkLog.info(TAG, "dialog click: " + dialog + " " + button);
    }

    public static void reportLoginEvent(String event) {
        YsdkLog.info(TAG, "login event: " + event);
    }
}
