/*
 * Lazily created process-wide singleton; init only writes a log line, so calling it more than once
 * has no further effect.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.utils.LogUtil;

/**
 * ACD组件，在域名检测之后由CKSDK初始化。本构建没有ACD的具体功能，init只记录日志。
 */
public class CKACD {
    private static final String TAG = CKACD.class.getSimpleName();
    private static CKACD instance;

    private CKACD() {
    }

    public static CKACD getInstance() {
        if (instance == null) {
            instance = new CKACD();
        }
        return instance;
    }

    public void init() {
        LogUtil.iT(TAG, "init");
    }
}
