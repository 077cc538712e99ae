// Stand-in for Tencent YSDK's crash-report listener, which cannot be had here.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
