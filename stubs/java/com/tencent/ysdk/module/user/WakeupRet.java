// Stand-in for Tencent YSDK's wake-up result bean, which cannot be had here (no member is read).
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
