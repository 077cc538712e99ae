// Stand-in for Tencent YSDK's WeChat login manager, which cannot be had here: clear() drops a WeChat sign-in record.
package com.tencent.ysdk.module.user.impl.wx;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserApi;

public class WxLoginManager {
    private static final WxLoginManager instance = new WxLoginManager();

    public static WxLoginManager getInstance() {
        return instance;
    }

    public void clear() {
        if (UserApi.getInstance().getLoginPlatform() == ePlatform.WX) {
            YSDKApi.logout();
        }
    }
}
