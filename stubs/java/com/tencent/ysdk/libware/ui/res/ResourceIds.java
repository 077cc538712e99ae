// Stand-in for Tencent YSDK's resource lookup, which cannot be had here: a string id by name in the app package.
package com.tencent.ysdk.libware.ui.res;

import android.content.Context;

import com.tencent.ysdk.framework.YsdkContext;

public class ResourceIds {

    public static int getId(String name) {
        Context context = YsdkContext.getInstance().getContext();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
