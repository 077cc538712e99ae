package com.ck.sdk;

import java.util.ArrayList;
import java.util.List;

/** A game-side SDK listener for tests: writes down what the game is told, in order. */
public class Told implements ICKSDKListener {
    public final List<String> calls = new ArrayList<>();

    /** Registers a new one with the SDK, as the game registers its listener. */
    public static Told register() {
        Told told = new Told();
        CKSDK.getInstance().setSDKListener(told);
        return told;
    }

    public long count(String call) {
        return calls.stream().filter(call::equals).count();
    }

    @Override
    public void onResult(int code, String msg) {
        calls.add("onResult " + code + " " + msg);
    }

    @Override
    public void onInitResult(InitResult result) {
        calls.add("onInitResult");
    }

    @Override
    public void onLoginResult(LoginResult result) {
        calls.add("onLoginResult");
    }

    @Override
    public void onSwitchAccount() {
        calls.add("onSwitchAccount");
    }

    @Override
    public void onSwitchAccount(LoginResult result) {
        calls.add("onSwitchAccount");
    }

    @Override
    public void onLogout() {
        calls.add("onLogout");
    }

    @Override
    public void onPayResult(PayResult result) {
        calls.add("onPayResult");
    }

    @Override
    public void onAuthResult(boolean success, int code, String message, String extra) {
        calls.add("onAuthResult");
    }
}
