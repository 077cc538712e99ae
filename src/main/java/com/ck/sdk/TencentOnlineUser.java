/*
 * Channel user implementation that forwards login, extra-data submission and logout to the
 * TencentOnlineSDK singleton and reports logout as supported. Creating it initializes that SDK
 * with the given activity and the loaded SDK parameters, so construction must come before those
 * calls.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;

/**
 * 用户处理类
 *
 */
public class TencentOnlineUser extends CKUserAdapter {
    private Activity context;

    public TencentOnlineUser(Activity context) {
        this.context = context;
        TencentOnlineSDK.getInstance().initSDK(this.context,CKSDK.getInstance().getSDKParams());
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        TencentOnlineSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        TencentOnlineSDK.getInstance().submitExtraData(extraData);
    }

    /**
     * 是否支持登出
     *
     * @return true支持
     */
    @Override
    public boolean isSupportLogout() {
        return true;
    }

    @Override
    public void logout() {
        TencentOnlineSDK.getInstance().logout();
    }
}
