// Stand-in for Tencent YSDK's device info, which cannot be had here: the QIMEI device id comes from Beacon's stand-in.
package com.tencent.ysdk.libware.device;

import com.tencent.beacon.event.UserAction;

public class DeviceInfo {

    public static String getQimei() {
        return UserAction.getQIMEI();
    }
}
