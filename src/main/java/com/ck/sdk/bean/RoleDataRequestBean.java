package com.ck.sdk.bean;

/**
 * 协议版本查询和防沉迷上报用的请求
 */
public class RoleDataRequestBean extends RequestBean {

}
