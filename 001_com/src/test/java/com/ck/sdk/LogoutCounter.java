package com.ck.sdk;

/** A game-side SDK listener for tests that counts the sign-outs the game is told of. */
public class LogoutCounter implements ICKSDKListener {
    public int logouts;

    /** Registers a new counter with the SDK, as the game registers its listener. */
    public static LogoutCounter register() {
        LogoutCounter counter = new LogoutCounter();
        CKSDK.getInstance().setSDKListener(counter);
        return counter;
    }

    @Override
    public void onLogout() {
        logouts++;
    }

    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onInitResult(InitResult result) {
    }

    @Override
    public void onLoginResult(LoginResult result) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onSwitchAccount(LoginResult result) {
    }

    @Override
    public void onPayResult(PayResult result) {
    }

    @Override
    public void onAuthResult(boolean success, int code, String message, String extra) {
    }
}
