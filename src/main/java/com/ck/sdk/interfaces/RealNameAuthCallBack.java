package com.ck.sdk.interfaces;

/**
 * 实名认证回调
 */
public interface RealNameAuthCallBack {

}
