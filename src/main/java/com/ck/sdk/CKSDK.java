/*
 * Lazily created singleton that holds the SDK's configuration and state and fans application,
 * activity and result events out to registered listeners. onAppAttachBaseContext loads the plugin
 * info, SDK parameters and meta-data and builds the IApplicationListener list, which onAppCreate
 * then drives; init(Activity) stores the activity that most later calls depend on. Startup runs as
 * a chain: onInitResult, then an agreement check or a direct inGames, then
 * checkUserAgreementResult choosing an update check or initRequestPermisson, then
 * onInitRequestPermissonResult fetching an OAID, and finally inGames. inGames notifies listeners
 * once and, after the host check finishes, starts event reporting. Login, pay, logout and
 * lifecycle calls are forwarded to the listener and callback lists.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.a.MiitHelper;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKACD;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CKCache;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.MyHostObserver;
import com.ck.sdk.utils.MyHostObserverUtil;
import com.ck.sdk.utils.MyHostOvservalble;
import com.ck.sdk.utils.PermissionUtil;
import com.ck.sdk.utils.UserAgreementUtil;
import com.ck.sdk.utils.antiaddiction.AntiAddictionUtil;
import com.ck.sdk.utils.files.CacheDataUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.CheckUpdateHttpAsyncTask;
import com.ck.sdk.utils.net.GetActivitiesHttpAsyncTask;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK实现类
 */
public class CKSDK {
    private static String TAG = CKSDK.class.getSimpleName();

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static CKSDK instance;
    private String sdkUserID = null;
    /**
     * Built and posted once by initTask, after the host check has finished.
     */
    UploadEventRunable uploadEventRunable;
    /**
     * Only written by setAID and read by getAID here.
     */
    private String AID;
    /**
     * The activity given to init; methods that use it, such as getSDKParams, checkUpdate, initTask
     * and initRequestPermisson, expect init to have run first.
     */
    private Activity context;
    /**
     * Assigned by both onAppAttachBaseContext and onAppCreate, so it holds the same application
     * whichever runs first.
     */
    private Application application;
    private int count = 10;
    /**
     * Read by release: while false, release calls CkEventTool.setExit(0) before forwarding
     * onDestroy.
     */
    public boolean haveExit = false;
    /**
     * Set on the first inGames call so the rest of that method runs once, even though both the
     * OAID success and failure paths call it.
     */
    private boolean initGame;
    private int sec = 60;
    /**
     * Guards onInitResult so the agreement or white-package path starts only on the first result.
     */
    boolean isInit = false;
    /**
     * Bound to the main looper when the singleton is built, so runOnMainThread can be used from
     * any thread, including the OAID worker thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by onAppAttachBaseContext or lazily by getSDKParams; the id and URL getters treat
     * null as absent and fall back to their defaults.
     */
    private SDKParams developInfo;  //SDK参数
    private Bundle metaData;
    /**
     * Receives init, login, pay, logout and result callbacks in registration order; setSDKListener
     * keeps out null and duplicates.
     */
    private List<ICKSDKListener> listeners = new ArrayList<ICKSDKListener>();
    /**
     * Target of every Activity lifecycle forwarder below, in registration order.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
    /**
     * Null until setPayListActivityCallbacks is first called; only payListResume and payListStop
     * use it.
     */
    private List<IActivityCallback> payListActivityCallbacks;       //专用于PayList的IActivityCallback
    /**
     * Rebuilt from meta-data on each onAppAttachBaseContext call and then used by onAppCreate and
     * onAppConfigurationChanged.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
    private int channel;    //渠道ID

    private JSONArray result;
    /**
     * Created by initTask on the activity's main looper and used to post uploadEventRunable.
     */
    private Handler handler;
    /**
     * Saved by onInitResult so checkUserAgreementResult can pass it on to checkUpdate or
     * initRequestPermisson.
     */
    private InitResult initResult;

    private CKSDK() {

    }

    /**
     * 获取SDK的单实例对象
     *
     * @return
     */
    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }

    /**
     * 获取自定义参数
     *
     * @return
     */
    public SDKParams getSDKParams() {
        // Loads from PluginFactory using the stored activity on first use and substitutes an empty
        // SDKParams if that returns null, so callers never get null here; getInt on the result is
        // then used for switches such as isActivities and checkUpdate.
        if (developInfo == null) {
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            if (developInfo == null)
                developInfo = new SDKParams();
        }

        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取平台配置的渠道id
     *
     * @return
     */
    public int getCurrChannel() {
        // Defaults to 0 when parameters are not loaded or lack SDK_CHANNELID.
        if (developInfo != null && developInfo.contains("SDK_CHANNELID")) {
            return developInfo.getInt("SDK_CHANNELID");
        } else {
            return 0;
        }
    }

    /**
     * 获取平台配置的子渠道id
     *
     * @return
     */
    public int getSubChannelID() {
        // Defaults to 1 rather than 0 when SDK_SUB_CHANNELID is missing.
        if (developInfo != null && developInfo.contains("SDK_SUB_CHANNELID")) {
            return developInfo.getInt("SDK_SUB_CHANNELID");
        } else {
            return 1;
        }
    }

    /**
     * 获取渠道名称
     *
     * @return
     */
    public String getCKChannelName() {
        // Falls back to the numeric channel id as text, e.g. no SDK_CHANNELNAME and no
        // SDK_CHANNELID gives "0".
        if (developInfo != null && developInfo.contains("SDK_CHANNELNAME")) {
            return developInfo.getString("SDK_CHANNELNAME");
        } else {
            return String.valueOf(getCurrChannel());
        }
    }

    /**
     * 获取CKAPPId
     *
     * @return
     */
    public int getSefCKAppID() {
        // Reads SDK_APPID only, ignoring SDK_APPID_To_CP; this is the id sent in update and
        // activity requests.
        if (developInfo != null && developInfo.contains("SDK_APPID")) {
            return developInfo.getInt("SDK_APPID");
        } else {
            return 0;
        }
    }

    /***
     * 获取CKAPPId
     * @return
     */
    public int getCKAppID() {
        // Prefers SDK_APPID_To_CP, then SDK_APPID, then 0; with SDK_APPID_To_CP=5 and SDK_APPID=9
        // the result is 5.
        if (developInfo != null && developInfo.contains("SDK_APPID_To_CP")) {
            return developInfo.getInt("SDK_APPID_To_CP");
        } else if (developInfo != null && developInfo.contains("SDK_APPID")) {
            return developInfo.getInt("SDK_APPID");
        } else {
            return 0;
        }
    }

    /**
     * 获取subCkAppId
     *
     * @return
     */
    public int getSubCKAppId() {
        // Defaults to 1 when SDK_SUB_APPID is missing.
        if (developInfo != null && developInfo.contains("SDK_SUB_APPID")) {
            return developInfo.getInt("SDK_SUB_APPID");
        } else {
            return 1;
        }
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    /**
     * 获取上报数据的间隔
     *
     * @return
     */
    public int getEventUploadInterval() {
        // Returns the configured EVENT_INTERVAL or 3 when it is not configured.
        if (developInfo != null && developInfo.contains("EVENT_INTERVAL")) {
            return developInfo.getInt("EVENT_INTERVAL");
        } else {
            return 3;
        }
    }

    /**
     * 设置SDK基础事件监听器
     *
     * @param listener
     */
    public void setSDKListener(ICKSDKListener listener) {
        // contains compares with equals, so an equal listener registered twice is kept once; null
        // is ignored.
        if (!listeners.contains(listener) && listener != null)
            listeners.add(listener);
    }

    /**
     * 设置Activity监听事件监听器
     *
     * @param callback
     */
    public void setActivityCallback(IActivityCallback callback) {
        // Same duplicate and null filtering as setSDKListener, applied to activity callbacks.
        if (!activityCallbacks.contains(callback) && callback != null)
            activityCallbacks.add(callback);
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public String getSdkSwichUrl() {
        String sdkSwichUrl = SDKTools.get_META_INF_Configs(context, "SdkSwichUrl");
        if (sdkSwichUrl != null) {
            return sdkSwichUrl;
        } else {
            if (developInfo != null && developInfo.contains("SdkSwichUrl")) {
                if (developInfo.getString("SdkSwichUrl") == null) {
                    return "http://";
                }
                return developInfo.getString("SdkSwichUrl");
            } else {
                return "http://";
            }
        }
    }

    public String getOLHost() {
        String OL_HOST = SDKTools.get_META_INF_Configs(context, "OL_HOST");
        if (OL_HOST != null) {
            return OL_HOST;
        } else {
            if (developInfo != null && developInfo.contains("OL_HOST")) {
                if (developInfo.getString("OL_HOST") == null) {
                    return "http://";
                }
                return developInfo.getString("OL_HOST");
            } else {
                return "http://";
            }
        }
    }

    public boolean isOnlineGame() {
        return true;
    }

    /**
     * 游戏的Application的onCreate在此调用
     *
     * @param application
     */
    public void onAppCreate(Application application) {
        // Each listener's onProxyCreate is timed and logged in milliseconds; the list is empty
        // unless onAppAttachBaseContext ran first. The crash handler is initialised before any
        // listener runs.
        this.application = application;
        LogUtil.i(TAG, "onAppCreate applicationListeners.size=" + applicationListeners.size());
        CKCrash.getInstance().init();
        for (IApplicationListener lis : applicationListeners) {
            LogUtil.i("mytime", "onAppCreate IApplicationListener=" + lis);
            long firstTime = System.currentTimeMillis();
            lis.onProxyCreate();
            LogUtil.i("mytime", lis.getClass().getName() + "时间=" + (System.currentTimeMillis() - firstTime));
        }
    }

    /**
     * 在此触发metaData中配置的所有IApplicationListener的attachBaseContext方法
     *
     * @param application
     * @param base
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        long firstTime = System.currentTimeMillis();
        LogUtil.i(TAG, "CKSDK.onAppAttachBaseContext()");
        this.application = application;
        // A stored value below zero (the -1 default) means no first start was recorded, so the
        // first launch time is written once and kept afterwards.
        if (SPUtil.getLong(application, "userFirstStartTime", -1L) < 0) {
            SPUtil.setLong(application, "userFirstStartTime", System.currentTimeMillis());
        }
        // The start time of this launch is then stored on every call, overwriting the previous
        // one.
        LogUtil.iT(TAG, "当前启动时间：" + firstTime);
        // 当前启动时间
        SPUtil.setLong(base, "currentStartTime", firstTime);

        // Clearing first keeps a repeated attach from adding each listener twice.
        applicationListeners.clear();
        //读取SDK参数
        PluginFactory.getInstance().loadPluginInfo(base);
        // Plugin info must be loaded on the line above before the parameters and meta-data are
        // read from PluginFactory.
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        LogUtil.i(TAG, "developInfo==" + developInfo.toString());

        metaData = PluginFactory.getInstance().getMetaData(base);
        // Only keys starting with CK_ and ending with _Application are used; e.g. a key
        // CK_Pay_Application whose value names a class yields one listener, while classes
        // newApplicationInstance cannot create (null) are skipped.
        if (metaData != null && metaData.size() > 0) {
            Set<String> keySet = metaData.keySet();
            for (String key : keySet) {
                LogUtil.iT(TAG, "Application key:" + key);
                // 从metaData加载自定义的IApplicationListener实现类
                if (key.startsWith("CK_") && key.endsWith("_Application")) {
                    final String clsName = (String) metaData.get(key);
                    final IApplicationListener applicationListener = SDKTools.newApplicationInstance(clsName);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }

        // onProxyAttachBaseContext runs only after every listener has been created, in the
        // meta-data key order.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards the new configuration to every application listener in list order.
        for (IApplicationListener lis : applicationListeners)
            lis.onProxyConfigurationChanged(newConfig);
    }

    /**
     * 初始化SDK
     *
     * @param context
     */
    public void init(Activity context) {
        // Stores the activity before the user, pay and share plugins are initialised, since later
        // SDK calls read it through getContext.
        this.context = context;
        CKUser.getInstance().init();
        LogUtil.iT(TAG, "init end");
        CKPay.getInstance().init();
        CKShare.getInstance().init();
        GameState.gameLastAction = 1;

    }

    /**
     * 初始化权限相关
     *
     * @param initResult
     */
    public void onInitRequestPermissonResult(final InitResult initResult) {
        LogUtil.iT(TAG, "onInitRequestPermissonResult  ");
        // Work is posted to the main thread; without a cached OAID a background thread asks
        // MiitHelper for device ids, and both the success and failure callbacks store a value and
        // call inGames, so startup continues either way.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!CacheDataUtil.oaidInit(context)) { // 没有oaid的获取的
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.iT(TAG, "oaid InitEntry");
                            MiitHelper h = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                                @Override
                                public void OnIdsAvalid(String s) { // OAID获取成功
                                    LogUtil.iT(TAG, "oaid= " + s);
                                    CacheDataUtil.setOAID(s, context);
                                    inGames(initResult);
                                }

                                @Override
                                public void OnIdsFail() { // OAID获取失败
                                    LogUtil.iT(TAG, "OnIdsFail");
                                    // On failure the marker CacheDataUtil.unkonwOAID is stored in
                                    // place of a real OAID.
                                    CacheDataUtil.setOAID(CacheDataUtil.unkonwOAID, context);
                                    inGames(initResult);
                                }
                            });
                            h.getDeviceIds(context);
                        }
                    }).start();
                } else {
                    inGames(initResult);
                }
            }
        });
    }

    private void inGames(InitResult initResult) {
        LogUtil.iT(TAG, "inGames");
        // inGames can be reached from onInitResult and from both OAID callbacks, possibly off the
        // main thread; only the first call proceeds.
        if (initGame) {
            LogUtil.iT(TAG, "已经 inGames");
            return;
        }
        initGame = true;
        runOnMainThread(new Runnable() { // 在主线程中执行代码
            @Override
            public void run() {
                // The observer is registered before checkHostEffective is started on the next
                // step, so it is in place when the host check reports back.
                MyHostObserverUtil.getInstance().getMyHostOvservalble().register(new MyHostObserver<String>() {
                    @Override
                    public void onUpdateCheckFinish(MyHostOvservalble<String> observable, String data) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Event reporting, ACD, data submission, the upload task and crash
                                // device info all wait for the host check to finish, while
                                // listeners are told of init at once below.
                                CKAppEvents.getInstance().init();
                                CKACD.getInstance().init();
                                SubmitExtraDataUtil.submitOrSaveData(1);
                                SubmitExtraDataUtil.submitExtraData(null, 0);
                                initTask();
                                CKCrash.getInstance().initCrashDeviceInfo();
                            }
                        });
                    }
                });
                MyHostObserverUtil.getInstance().checkHostEffective(context);

                LogUtil.iT(TAG, "listeners.size()=" + listeners.size());
                // Listeners receive onInitResult right away, without waiting for the host check.
                for (ICKSDKListener listener : listeners) {
                    LogUtil.iT(TAG, "listener=" + listener);
                    listener.onInitResult(initResult);
                }
                // 获取活动参数
                if (CKSDK.getInstance().getSDKParams().getInt("isActivities") == 1) {
                    CKSDK.getInstance().initActivitiesList(false, "");
                }
            }
        });
    }

    public void initActivitiesList(boolean showLoaddingDialog, String activityId) {
        // Ids are sent as strings; a JSONException from put is only printed and the request is
        // still sent with whatever fields were set.
        JSONObject params = new JSONObject();
        try {
            params.put("ckAppId", getSefCKAppID() + "");
            params.put("childCkAppId", getSubCKAppId() + "");
            params.put("channelId", getCurrChannel() + "");
            params.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.iT("CKSDK", "params:" + params);
        new GetActivitiesHttpAsyncTask(context, showLoaddingDialog).execute(params);
    }

    /**
     * Same payload as the two-argument version; role, server and area ids go to the task
     * constructor, not into the JSON.
     */
    public void initActivitiesList(boolean showLoaddingDialog, String activityId, String roleId, String serverId, String fromAreaId) {
        JSONObject params = new JSONObject();
        try {
            params.put("ckAppId", getSefCKAppID() + "");
            params.put("childCkAppId", getSubCKAppId() + "");
            params.put("channelId", getCurrChannel() + "");
            params.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.iT("CKSDK", "params:" + params);
        new GetActivitiesHttpAsyncTask(context, showLoaddingDialog, roleId, serverId, fromAreaId).execute(params);
    }


    private void initTask() {
        // The handler uses the activity's main looper, so uploadEventRunable runs on the UI
        // thread; it is posted once here.
        handler = new Handler(context.getMainLooper());
        uploadEventRunable = new UploadEventRunable(handler, context);
        handler.post(uploadEventRunable);

    }

    /**
     * 请求退出SDK
     *
     * @param exitInAppBillListener
     */
    public void exitGame(ExitIAPListener exitInAppBillListener) {
        // Exit handling, including any in-app billing prompt, is left to CKUser.
        CKUser.getInstance().exit(exitInAppBillListener);
    }

    /**
     * 在主线程执行任务
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // Always posting means the runnable runs on a later loop pass even when already on the
        // main thread, never inline.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return context;
    }

    public void onResult(int state, String message) {

        // Only state 11 clears the internat dialog and pay parameters; the pay call time is reset
        // for every state before listeners are told.
        if (state == 11) {
            CKCache.getInstance().removeInternatDialog();
            CKPay.getInstance().setPayParams(null);
        }
        CKPay.getInstance().setCallPayTime(0L);
        for (ICKSDKListener listener : listeners)
            listener.onResult(state, message);
    }

    public void onInitResult(InitResult result) {
        // The result is always saved for checkUserAgreementResult; with a user plugin the
        // agreement check runs, otherwise (white package) inGames is called directly.
        initResult = result;
        if (!isInit) {
            isInit = true;
            if (PluginFactory.getInstance().isSupportPlugin(Constants.PLUGIN_TYPE_USER)) {
                UserAgreementUtil.checkUserAgreement(context);
            } else { // 白包
                LogUtil.i(TAG, "这是白包,直接回调初始化成功");
                inGames(result);
            }
        }
    }

    /**
     * 检查协议回调
     */
    public void checkUserAgreementResult() {
        // A change_ck_account flag of 1 skips the update check and goes straight to permissions;
        // otherwise checkUpdate=1 selects the update check.
        if (SPUtil.getInt(getInstance().getApplication(), "change_ck_account", 0) == 1) {
            initRequestPermisson(initResult);
        } else {
            if (getInstance().getSDKParams().getInt("checkUpdate") == 1) { // 判断是否有更新
                checkUpdate(initResult, listeners);
            } else {
                initRequestPermisson(initResult);
            }
        }
    }

    public void initRequestPermisson(InitResult result) {
        boolean requestPermission = false;
        // Permissions are requested only when needed or forced and both the device and the target
        // SDK are at least M (23); e.g. device 28 with target 22 skips the request and continues
        // with a new InitResult.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (CKUser.getInstance().needRequestPermission()
                || getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
            requestPermission = true;
        }
        if ((requestPermission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            // 请求权限
            PermissionUtil.initPersion(context);
        } else {
            getInstance().onInitRequestPermissonResult(new InitResult());
        }
    }


    /**
     * 检测更新
     *
     * @param result
     * @param listeners
     */
    private void checkUpdate(InitResult result, List<ICKSDKListener> listeners) {
        // The payload uses short keys: a app id, b sub app id, c channel, d version code, e IMEI;
        // the task also receives the init result and listeners.
        Activity activity = CKSDK.getInstance().getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("a", CKSDK.getInstance().getSefCKAppID());
            json.put("b", CKSDK.getInstance().getSubCKAppId());
            json.put("c", CKSDK.getInstance().getCurrChannel());
            json.put("d", DeviceUtil.getVersionCode(activity));
            json.put("e", DeviceUtil.getIMEI(activity));
            LogUtil.iT(TAG, "request:" + json.toString());
            LogUtil.iT(TAG, "VersionName:" + DeviceUtil.getVersionName(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CheckUpdateHttpAsyncTask<Object>(activity, result, listeners).execute(json);
    }

    public void onLoginResult(LoginResult result) {

        // Data code 248 is submitted or saved before any listener learns of the login.
        SubmitExtraDataUtil.submitOrSaveData(248);

        for (ICKSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount() {
        // Passes the account switch to every listener in order.
        for (ICKSDKListener listener : listeners) {
            listener.onSwitchAccount();
        }
    }

    public void onSwitchAccount(LoginResult loginResult) {
    }

    public void onLogout() {
        // Listeners hear the logout first; then the anti-addiction timer is stopped and the user's
        // extra data cleared.
        for (ICKSDKListener listener : listeners) {
            LogUtil.iT(TAG, "onLogout");
            listener.onLogout();
        }

        // 防沉迷关闭定时器
        AntiAddictionUtil.getInstance().stopTask();
        CKUser.getInstance().setExtraData(null);
    }

    public void onPayResult(PayResult result) {

        // Pay state is reset before listeners run: dialog removed, call time zeroed, success time
        // stamped and pay parameters cleared.
        CKCache.getInstance().removeInternatDialog();
        CKPay.getInstance().setCallPayTime(0L);//回调之后设置为0
        CKPay.getInstance().setPaySuccessTime(System.currentTimeMillis());
        CKPay.getInstance().setPayParams(null);
        LogUtil.iT("CKSDK onPayResult listeners'size == ", listeners.size());
        for (ICKSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * 处理Activity回调参数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every activity callback in registration order.
        LogUtil.iT("CKSDK onActivityResult == ", requestCode + "  " + resultCode + "  " + data);
        if (activityCallbacks != null)
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.iT("callback onActivityResult == ", callback.getClass());
                LogUtil.iT("callback onActivityResult == ", requestCode + "  " + resultCode + "  " + data);

                callback.onActivityResult(requestCode, resultCode, data);
            }
    }
    //6.0权限处理回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to all activity callbacks so each can match its own request
        // code.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Callbacks are checked for null here, although setActivityCallback never stores null.
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.iT("onBackPressed callback == ", callback);
                if (callback != null) {
                    callback.onBackPressed();
                }
            }
        }
    }

    /**
     * Each lifecycle method below forwards the matching call to all activity callbacks in order.
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        LogUtil.iT("onResume activityCallbacks == ", "onResume");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {

                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    /**
     * Calls onDestroy on the callbacks, so a host that calls both onDestroy and release delivers
     * it to them twice.
     */
    public void release() {
        LogUtil.iT(TAG, "release call");
        if (!haveExit) {
            CkEventTool.setExit(0);
        }
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(configuration);
            }
        }
    }

    /**
     * Uses only the pay-list callbacks; nothing happens before one is registered.
     */
    public void payListResume() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void payListStop() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onStop();
            }
        }
    }

    /**
     * The list is created on first use with capacity 5; null and already registered callbacks are
     * ignored.
     */
    public void setPayListActivityCallbacks(IActivityCallback activityCallback) {
        if (payListActivityCallbacks == null) {
            payListActivityCallbacks = new ArrayList<>(5);
        }
        if (!payListActivityCallbacks.contains(activityCallback) && activityCallback != null)
            payListActivityCallbacks.add(activityCallback);
    }
}
