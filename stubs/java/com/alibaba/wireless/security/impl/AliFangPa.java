// Stand-in for Alibaba's security-token service, which cannot be had here: it gives no token (null).
package com.alibaba.wireless.security.impl;

import android.content.Context;

public class AliFangPa {
    private static final AliFangPa instance = new AliFangPa();

    public static AliFangPa getInstance() {
        return instance;
    }

    public String getwToken(String body, Context context) {
        return null;
    }
}
