/*
 * Contract for a user channel implementation: channel SDK initialization with an Activity, login
 * (optionally for a named channel), account switching and logout, extra-data submission, payment
 * delivery, exit, real-name registration and verification, account center and forum entry points,
 * anti-addiction queries, store navigation and phone verification. The two int constants are the
 * values for the type argument of asyncAction, choosing the base package (0) or the plugin (1).
 */
package com.ck.sdk.interfaces;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;

public interface IUser {

    /**
     * 异步回调母包
     */
    int ASYNACTION_TYPE0 = 0;
    /**
     * 异步回调插件
     */
    int PLUGIN_TYPE = 1;


    /**
     * 初始化
     */
    void initChannelSDK(Activity activity);

    /**
     * 登录
     */
    void login();

    /**
     * 登陆并指定渠道
     * @param channel 渠道
     */
    void login(String channel);

    /**
     * 切换账号
     */
    void switchLogin();

    /**
     * 登出
     */
    void logout();

    /**
     * 判断是否支持游戏内注销
     */
    boolean isSupportLogout();

    /**
     * 提交数据
     */
    void submitExtraData(UserExtraData data);

    /**
     * 支付成功
     */
    void deliverySuccess(int tradeStatus);

    /**
     * 是否需要申请权限
     */
    boolean needRequestPermission();

    /**
     * 游戏退出
     */
    void exit(ExitIAPListener listener);

    /**
     * 实名注册
     */
    void realNameRegister();

    /**
     * 实名认证
     */
    void realNameAuth();

    /**
     * 实名认证
     */
    void realNameAuth(Activity ac);

    /**
     * 无弹框实名客服手动调用(外部调用)
     */
    void realNameAuthWithoutTipDialog(Activity activity, int age, String msg, BindIdCardDialogCloseListener listener);

    /**
     * 是否支持实名认证，是否需要显示弹框
     */
    boolean supportRealNameAuth();

    /**
     * 异步任务
     * @param action 任务标识动作自定义
     * @param type 1 分渠道任务 0 母包任务
     */
    void asyncAction(String action, int type);

    /**
     * 是否需要展示账号中心按钮
     */
    boolean showAccountCenter();

    /**
     * 展示用于账号中心
     */

    void showAccountCenterByRoute(Activity activity, String route);

    /**
     * 是否支持账号中心
     */
    boolean isSupportAccountCenter();
    /*
    判断游戏是否存在论坛
     */
    int supportForum();
    /*
        跳转论坛
         */
    void junmpToForum();
    /**
     * 实名信息查询
     */
    void queryAntiAddiction();

    /**
     * Enters the store; exitStore is the matching call for leaving it.
     */
    void toStore();

    void exitStore();

    /**
     * Takes the Activity to start phone verification from.
     */
    void verifyPhone(Activity activity);
}
