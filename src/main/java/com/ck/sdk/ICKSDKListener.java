/*
 * Callbacks through which the SDK reports init, login, account switch, logout, payment and
 * authorization outcomes to the game. Account switch comes in two forms, with and without a
 * LoginResult.
 */
package com.ck.sdk;

/**
 * SDK基础事件监听器，由游戏实现
 */
public interface ICKSDKListener {

    /**
     * 通用结果回调，如 5：登录失败，11：支付失败
     */
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchAccount();

    void onSwitchAccount(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onAuthResult(boolean success, int code, String message, String extra);
}
