package com.ck.sdk;

/**
 * 初始化结果，目前不带数据
 */
public class InitResult {

}
