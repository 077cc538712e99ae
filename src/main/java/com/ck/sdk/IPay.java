package com.ck.sdk;

/**
 * 支付插件接口
 */
public interface IPay {

    /**
     * 发起渠道支付
     */
    void pay(PayParams data);
}
