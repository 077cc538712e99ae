/*
 * Checks on a background thread whether the SDK switch host and, for games stored with game_type
 * 1, the OL host can be resolved by DNS, and reports each outcome to one MyHostOvservalble owned
 * by a lazily created single instance. Callers fetch that observable through getMyHostOvservalble
 * to receive the results, since checkHostEffective only starts the work and returns at once.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.files.SPUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MyHostObserverUtil {

    protected static final String TAG = "MyHostObserverUtil";
    private MyHostOvservalble<String> myHostOvservalble;
    // 单例
    private static MyHostObserverUtil instance;

    // 单例方法
    public static MyHostObserverUtil getInstance() {
        if (instance == null) {
            instance = new MyHostObserverUtil();
        }
        return instance;
    }

    private MyHostObserverUtil() {
        myHostOvservalble = new MyHostOvservalble<String>();
    }

    public void checkHostEffective(final Context context) {
        // Name resolution blocks, so both lookups run on a new thread and their results arrive
        // later through the observable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first seven characters are dropped and the rest is resolved as a host name;
                // a value of seven characters or fewer is not looked up and is reported as a
                // success unchanged.
                if (CKSDK.getInstance().getSdkSwichUrl().length() > 7) {
                    String host = CKSDK.getInstance().getSdkSwichUrl().substring(7);
                    long start = System.currentTimeMillis();
                    try {
                        InetAddress.getByName(host);
                        LogUtil.iT(TAG, "完成解析域名，耗时：" + (System.currentTimeMillis() - start) + "毫秒");
                        LogUtil.iT(TAG, host + " 域名能通，有效");
                        // A successful lookup passes the full URL, while a failed one passes an
                        // empty string.
                        myHostOvservalble.onUpdateCheckSuccess(CKSDK.getInstance().getSdkSwichUrl());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        LogUtil.iT(TAG, "完成解析域名，耗时：" + (System.currentTimeMillis() - start) + "毫秒");
                        LogUtil.iT(TAG, host + " 域名不通");
                        // 检测域名无效，通知更新数据
                        myHostOvservalble.onUpdateCheckFail("");
                    }
                } else {
                    myHostOvservalble.onUpdateCheckSuccess(CKSDK.getInstance().getSdkSwichUrl());
                }
                // 如果是网游进行oHost域名检测
                int gameType = SPUtil.getInt(context, "game_type", 0);
                if (gameType == 1 && CKSDK.getInstance().getOLHost().length() > 7) {
                    String oHost = CKSDK.getInstance().getOLHost().substring(7);
                    try {
                        InetAddress.getByName(oHost);
                        LogUtil.iT(TAG, oHost + " 网游完成解析,域名能通，有效");
                        myHostOvservalble.onUpdateCheckOLSuccess(CKSDK.getInstance().getOLHost());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        LogUtil.iT(TAG, oHost + " 域名不通");
                        myHostOvservalble.onUpdateCheckOLFail("");
                    }
                }
            }
        }).start();
    }

    public MyHostOvservalble<String> getMyHostOvservalble() {
        return myHostOvservalble;
    }
}
