// Stand-in for Tencent YSDK's anti-addiction instruction bean, which cannot be had here.
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    /** 1 and 2: a dialog; 3: a web page. */
    public int type;
    /** 1: closing the instruction signs out. */
    public int modal;
    public String title;
    public String content;
    public String url;
}
