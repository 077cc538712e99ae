// Stand-in for Tencent YSDK's anti-addiction register-window listener, which cannot be had here.
package com.tencent.ysdk.module.AntiAddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
