package com.ck.sdk.bean;

/**
 * 分享参数，交给分享插件
 */
public class ShareParams {

}
