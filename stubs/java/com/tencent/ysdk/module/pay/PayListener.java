// Stand-in for Tencent YSDK's pay listener, which cannot be had here.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
