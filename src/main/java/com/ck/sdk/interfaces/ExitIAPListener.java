package com.ck.sdk.interfaces;

/**
 * 退出游戏回调
 */
public interface ExitIAPListener {

    /**
     * 由游戏显示自己的退出确认框
     */
    void showExit();

    /**
     * SDK已处理退出，游戏释放资源并退出
     */
    void onFinish();

    /**
     * 取消退出
     */
    void onCancle();
}
