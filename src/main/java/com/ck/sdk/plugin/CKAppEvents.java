/*
 * Facade that forwards analytics events to a statistics plugin obtained from PluginFactory. These
 * cover login, registration, payment start, failure and success, custom events, role creation,
 * tutorial completion and store entry. init must run first, because it loads the plugin into
 * appEventsPlugin. Until then, or when no plugin is configured, every event method logs through
 * isNullPlugin and returns without doing anything. Plugin initialization is posted to the UI
 * thread of the CKSDK context, while event calls run on whichever thread calls them.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.utils.LogUtil;

public class CKAppEvents {
    private final static String TAG = "CKAppEvents";
    private static CKAppEvents instance;
    /**
     * Null until init finds a plugin; shared by every forwarding method below.
     */
    private IAppEvents appEventsPlugin;
    // 单例实现
    private CKAppEvents() {
    }
    public static CKAppEvents getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null){
            instance = new CKAppEvents();
        }
        return instance;
    }
    // 接口实现
    // 初始化
    public void init() {
        // Looked up by the statistics plugin type; a null result leaves the facade inert.
        appEventsPlugin = (IAppEvents) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_STAT);
        if (isNullPlugin())
            return;
        // getContext is used as an Activity here, so CKSDK must hold one when init is called. The
        // plugin's init runs immediately if already on the UI thread, otherwise it is queued
        // there.
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appEventsPlugin.init();
            }
        });
    }
    // 登录
    public void login(String userID) {
        // Every forwarding method repeats this guard, so events sent before init are dropped, not
        // queued.
        if (isNullPlugin())
            return;
        appEventsPlugin.login(userID);
    }
    // 注册
    public void register(String userID) {
        if (isNullPlugin())
            return;
        appEventsPlugin.register(userID);
    }
    // 支付开始
    public void payStart(PayParams data) {
        if (isNullPlugin())
            return;
        appEventsPlugin.payStart(data);
    }
    // 支付失败
    public void payFail(PayParams data) {
        if (isNullPlugin())
            return;
        appEventsPlugin.payFail(data);
    }
    // 支付成功
    public void paySucess(PayParams data) {
        if (isNullPlugin())
            return;
        appEventsPlugin.paySucess(data);
    }
    // 自定义事件
    public void setEvent(String desc) {
        if (isNullPlugin())
            return;
        appEventsPlugin.setEvent(desc);
    }
    // 自定义事件
    public void setEvent(UserExtraData userExtraData) {
        if (isNullPlugin())
            return;
        appEventsPlugin.setEvent(userExtraData);
    }
    // 创角
    public void createRole(UserExtraData userExtraData) {
        if (isNullPlugin())
            return;
        appEventsPlugin.createRole(userExtraData);
    }

    public void tutorialCompleted(UserExtraData data) {
        if (isNullPlugin())
            return;
        appEventsPlugin.tutorialCompleted(data);
    }

    public void toOLStore() {
        if (isNullPlugin())
            return;
        appEventsPlugin.toOLStore();
    }

    /**
     * Returns true and logs when no plugin is loaded; callers then skip the event.
     */
    private boolean isNullPlugin(){
        if (appEventsPlugin == null) {
            LogUtil.iT(TAG, "CKAppEventsPlugin is null");
            return true;
        }
        return false;
    }
}
