package com.ck.sdk.utils;

/**
 * The game's last SDK action and state, and the SDK versions, as reported with crash logs.
 */
public class GameState {

    /** 最后的动作，init 后为 1 */
    public static int gameLastAction;
    /** 最后的状态: "login", "pay", "play" */
    public static String gameLastState;
    // null means "1.0.0" to the crash report
    public static String sdkVersionCk;
    public static String sdkVersionAccount;
    public static String sdkVersionPay;
}
