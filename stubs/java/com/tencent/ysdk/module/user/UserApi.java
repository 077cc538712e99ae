// Stand-in for Tencent YSDK's user module, which cannot be had here: it goes to the YSDKApi stand-in.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class UserApi {
    private static final UserApi instance = new UserApi();

    public static UserApi getInstance() {
        return instance;
    }

    public void login(ePlatform platform) {
        YSDKApi.login(platform);
    }

    /** The platform of the kept sign-in record, or null when there is none. */
    public ePlatform getLoginPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : null;
    }
}
