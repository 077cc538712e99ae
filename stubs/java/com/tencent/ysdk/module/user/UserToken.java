// Stand-in for Tencent YSDK's token bean, which cannot be had here.
package com.tencent.ysdk.module.user;

public class UserToken {
    public int type;
    public String value;

    public UserToken(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
