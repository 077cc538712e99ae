// Stand-in for Tencent YSDK's free-login manager, which cannot be had here: it keeps the host's login info in SpUtil.
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.libware.util.SpUtil;

public class FreeLoginManager {
    private static final FreeLoginManager instance = new FreeLoginManager();

    public static FreeLoginManager getInstance() {
        return instance;
    }

    public void saveLoginInfo(String loginInfo) {
        SpUtil.put("free_login_info", loginInfo);
    }

    public void setToken(String loginInfo) {
        SpUtil.put("free_login_info", loginInfo);
    }
}
