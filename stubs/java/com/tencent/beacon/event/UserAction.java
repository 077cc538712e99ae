// Stand-in for Tencent Beacon analytics, which cannot be had here: there is no Beacon, so no QIMEI device id (null).
package com.tencent.beacon.event;

public class UserAction {

    public static String getQIMEI() {
        return null;
    }
}
