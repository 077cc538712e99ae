/*
 * Builds cloud API URLs that carry the current millisecond timestamp and a hash token of it. The
 * test host is used when YsdkContext reports a test environment.
 */
package com.tencent.ysdk.module.user.impl.freelogin.cloud;

import com.tencent.ysdk.framework.YsdkContext;

import java.util.ArrayList;

public class GTokenUtil{

    // Hash (seed 5381, x33) over the decimal digits of the timestamp, each offset by -48
    public static int computeGToken(long timestamp){
        // Each digit is inserted at index 0, so the list ends up most significant first. A
        // timestamp of 0 or below gives no digits and returns 5381. For 12: 5381*33 - 47 = 177526,
        // then 177526*33 - 46 = 5858312.
        ArrayList<Short> digits = new ArrayList();
        while (timestamp > 0){
            digits.add(0,(short)(timestamp%10));
            timestamp = timestamp/10;
        }
        int hash= 5381;
        for(int n =0;n<digits.size();n++){
            // Overflow wraps silently. The mask below clears the sign bit, so the token is never
            // negative.
            hash = hash +(hash<<5) + (digits.get(n) - 48);
        }
        hash = hash & Integer.MAX_VALUE;
        return hash;
    }

    public static String buildCloudUrl(String fragment){
        long timestamp = System.currentTimeMillis();
        // The same timestamp value is hashed and written into the URL.
        int gtoken = computeGToken(timestamp);
        String cloudUrl = "https://api.example/cmd/%s?timestamp=%d&g_token=%d";
        if(YsdkContext.getInstance().isTestEnv()){
            cloudUrl = "http://test-api.example/cmd/%s?timestamp=%d&g_token=%d";
        }
        return String.format(cloudUrl, fragment, timestamp, gtoken);

    }
}
