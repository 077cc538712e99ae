// Stand-in for Tencent YSDK's floating-icon manager, which cannot be had here: there is no icon to show or hide.
package com.tencent.ysdk.module.icon.impl.manager;

public class IconManager {
    private static final IconManager instance = new IconManager();

    public static IconManager getInstance() {
        return instance;
    }

    public void setVisible(boolean visible) {
    }
}
