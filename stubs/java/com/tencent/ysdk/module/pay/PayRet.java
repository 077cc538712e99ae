// Stand-in for Tencent YSDK's pay result bean, which cannot be had here.
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0: the call reached the pay service. */
    public int ret;
    /** 0 paid, 2 failed, -1 unknown. */
    public int payState;
    public int flag;
}
