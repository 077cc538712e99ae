// Stand-in for Tencent YSDK's sign-in result bean, which cannot be had here.
package com.tencent.ysdk.module.user;

import java.util.ArrayList;

public class UserLoginRet {
    /** 0 signed in; -1 while nothing has filled the bean. */
    public int flag = -1;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    /** Type 1 (QQ) or 3 (WeChat): access token; type 2: pay token. */
    public ArrayList<UserToken> token = new ArrayList<UserToken>();

    public String getAccessToken() {
        for (UserToken t : token) {
            if (t.type == 1 || t.type == 3) {
                return t.value;
            }
        }
        return null;
    }

    public String getPayToken() {
        for (UserToken t : token) {
            if (t.type == 2) {
                return t.value;
            }
        }
        return null;
    }
}
