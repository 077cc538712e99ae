/*
 * Default implementation of the user interface in which every method does nothing and every
 * capability query reports no support, so a channel class can extend it and override only the
 * calls it handles. The one action with an effect is exit, which hands control straight to the
 * listener's showExit. Callers can read the false and zero results as the signal to skip logout,
 * account-center, real-name and forum features.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.BindIdCardDialogCloseListener;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;

/**
*用户方法接口Java类
*/
public class CKUserAdapter implements IUser {

    @Override
    public void login() {

    }

    @Override
    public void login(String customData) {

    }


    @Override
    public void switchLogin() {

    }

    @Override
    public boolean isSupportLogout() {
        // Reporting false tells callers that logout is not available unless a subclass overrides
        // both this and logout.
        return false;
    }

    @Override
    public void logout() {

    }

    /**
     * 额外数据提交接口
     */
    @Override
    public void submitExtraData(UserExtraData extraData) {

    }

    /**
     * 实名注册
     */
    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {

    }

    /**
     * 退出时触发
     *
     * @param exitIAPListener 退出处理接口
     */
    @Override
    public void exit(ExitIAPListener exitIAPListener) {
        // Exit is delegated entirely to the caller's listener, and a null listener throws here
        // rather than being skipped.
        exitIAPListener.showExit();
    }

    /**
     * 触发应用商店
     */
    @Override
    public void toStore() {

    }

    /**
     * 退出应用商店
     */
    @Override
    public void exitStore() {

    }

    @Override
    public void asyncAction(String extra, int type) {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    /**
     * 是否支持官方账号中心 true 支持  false 不支持
     */
    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }
    /**
     * 是否支持实名认证
     * @return false:不支持 ， true:支持
     */
    @Override
    public boolean supportRealNameAuth(){return  false;}

    /**
     * 实名认证接口
     */
    @Override
    public  void realNameAuth(){}

    @Override
    public void realNameAuth(Activity context) { }

    @Override
    public void realNameAuthWithoutTipDialog(Activity context, int user_auth_control, String tipContent, BindIdCardDialogCloseListener bindIdCardDialogCloseListener) { }

    @Override
    public void verifyPhone(Activity context) {

    }

    /**
     * 是否支持论坛接口
     * 0：默认 ， 1：支持
     */
    @Override
    public int supportForum() {
        // 0 is the documented default, meaning no forum support; a subclass returns 1 to enable
        // it.
        return 0;
    }

    /**
     * 论坛接口
     */
    @Override
    public void junmpToForum() {

    }
    /**
     * 按路由打开官方账号中心
     */
    @Override
    public void showAccountCenterByRoute(Activity context,String route) {

    }

    /**
     * 第三方渠道 SDK 初始化
     */
    @Override
    public void initChannelSDK(Activity context) {

    }

    @Override
    public boolean needRequestPermission() {
        return false;
    }

    /**
     * @param type  渠道发货状态
     */
    @Override
    public void deliverySuccess(int type) {

    }
}
