/*
 * Installs itself as the process-wide handler for uncaught exceptions, turns each crash into a
 * JSON record of session, device and game-state fields, and posts the records one at a time to the
 * error endpoint. Records that have not been accepted are kept in one preferences entry as
 * "<date>--<JSON array>"; init resends that array on its own thread. On a crash, a worker thread
 * merges the stored array with the new record, writes it back, then uploads it, while the crashing
 * thread waits three seconds, stores whatever is still pending and kills the process. Records
 * reported by game code go through cpSaveCrashInfo and UpLoadAsyTask, which store a record when
 * its upload fails or is cancelled; onStop stores a record whose upload has not yet answered.
 */
package com.ck.sdk.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.PreferencesHelper;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.PostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常总控
 *
 */

public class CKCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CKCrash.class.getSimpleName();
    /**
     * Created lazily by getInstance on first use; every caller shares this one handler and its
     * fields.
     */
    private static CKCrash instance;
    private Context mContext;
    /**
     * Built once in the constructor from Constants.getEvent_Url(), so a base URL set after the
     * first getInstance call is not picked up.
     */
    private String url;

    /* 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static final String ERROR_LOG = "error_log";
    private static final String EXTRA_MSG_KEY = "error_msg";
    /**
     * Created only by init when openCrash is 1; saveCrashInfoTOSP returns early while it is still
     * null.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Read from preferences in getDeviceInfo, defaulting to the current time; runtime_milliseconds
     * in every record is the time elapsed since this value.
     */
    private long currentStartTime;
    private long first_startup_time;

    private int ckappid;//所有sdk标志
    private int sub_ckappid;//分包sdk标志
    private int channelid;//渠道id
    private int channelChildId;//渠道Child id
    private String sid;//每次启动游戏更新一次（会话id）
    /**
     * Holds the game-reported record whose upload is in flight; UpLoadAsyTask sets and clears it,
     * and the onStop callback in init reads it.
     */
    private JSONObject json;
    private String lang;//语言
    /**
     * Zero until uncaughtException runs; upLoadInfo then measures upload time from
     * currentStartTime instead.
     */
    private long crashStart;

    private String version_name;//游戏或app版本名称
    private String net_type;//手机网络状态 或者网络类型
    private String cp_roleid;//游戏的角色id
    private String cp_serverId;//游戏的区服id
    private String os_version_name;//操作系统版本
    private String phone_model;//手机型号

    private String mem_info;//手机内存，内存信息: "内存1,内存2,内存3"内存1为系统总内存，内存2为系统剩余内存，内存3为应用已用内存
    private String cpu_info;//cpu信息
    private String sdk_version_ck;//当前sdk支持的版本
    private String sdk_version_account;//当前account支持的版本
    private String sdk_version_pay;//当前pay支持的版本

    //游戏来自游戏运行的内部信息
    private long runtime_milliseconds;//应用运行时长（毫秒）
    private int version_code;//游戏App版本编号

    //待上传的记录
    List<JSONObject> list = Collections.synchronizedList(new ArrayList<JSONObject>());
    private String iccid;
    /**
     * This field and the next are filled only by initCrashDeviceInfo; while they are null,
     * JSONObject.put drops their keys from a record.
     */
    private String imei;
    private String imsi;
    private String android_id;


    /**
     * Needs CKSDK's application to be available already, since mContext is captured here and used
     * for every device query.
     */
    private CKCrash() {
        mContext = CKSDK.getInstance().getApplication();

        url = Constants.getEvent_Url() + "/api/log/error";

    }

    public static CKCrash getInstance() {
        if (instance == null) {
            instance = new CKCrash();
        }
        return instance;
    }


    /**
     * Does nothing unless the SDK parameter openCrash is exactly 1. getDeviceInfo runs first so
     * the session fields are ready before any crash can reach this handler.
     */
    public void init() {
        int openCrash = CKSDK.getInstance().getSDKParams().getInt("openCrash");
        if (openCrash == 1) {
            LogUtil.iT(TAG, "init()");

            //获取设备信息（除了启动时间，其他均不变）
            getDeviceInfo();

            /* 获取系统默认的UncaughtException处理器 */
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            /* 把当前的ExceptionHandler设为系统的默认处理器 */
            Thread.setDefaultUncaughtExceptionHandler(this);
            // 用于存放异常信息
            mPreferencesHelper = new PreferencesHelper(CKSDK.getInstance().getApplication(), ERROR_LOG);
            //上传上次保存在SP中的错误信息
            final String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
            LogUtil.iT(TAG, "msg:" + msg);
            // A non-empty value is left over from an earlier run; it is sent on a background
            // thread so init does not wait on the network.
            if (!TextUtils.isEmpty(msg)) {
                new Thread() {
                    @Override
                    public void run() {
                        // The limit of 2 splits only at the first "--", so any "--" inside the
                        // JSON stays in the second part, e.g. "D--[{...}]" gives "D" and
                        // "[{...}]".
                        String errDate = msg.split("--", 2)[0];
                        String errorMsg = msg.split("--", 2)[1];
                        LogUtil.iT(TAG, "errDate:" + errDate);
                        LogUtil.iT(TAG, "errorMsg:" + errorMsg);
                        try {
                            // If the stored text does not parse, nothing is uploaded and the entry
                            // stays as it is.
                            JSONArray json = new JSONArray(errorMsg);
                            // 将异常信息上传至服务器
                            LogUtil.iT(TAG, "json:" + json);
                            // upLoadInfo removes the stored entry only once every record in this
                            // array has been accepted.
                            upLoadInfo(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            // Registered only when the handler is enabled, so a pending game-reported record is
            // stored when an activity stops before its upload answers.
            CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onStop() {
                    super.onStop();
                    //如果cp上传成功了--不用保存错误信息到sp
                    LogUtil.iT(TAG, "onStop json:" + json);
                    // The field holds the last CP-reported error whose upload has not answered
                    // yet; once it has, the task has saved it or it was accepted, and the field
                    // is null.
                    if (json != null) {
                        saveCrashInfoTOSP(CKSDK.getInstance().getApplication(), json);
                    }
                }
            });

        }

        LogUtil.iT(TAG, "CKCrash-初始化时间：" + (System.currentTimeMillis() - currentStartTime));

    }


    /**
     * The custom path runs when handleException accepts e (any non-null throwable) and there was a
     * previous default handler; otherwise e is passed on to that previous handler.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //记录崩溃的开始时间
        crashStart = System.currentTimeMillis();
        LogUtil.iT(TAG, "crashStart:" + crashStart);
        //整体捕获一个异常, 由于主线程执行效率要求较高, 所以上传服务器使用异步处理
        if (handleException(e) && mDefaultHandler != null) {//自己处理了该异常
            LogUtil.iT(TAG, "处理异常");

            // Without a context there is no event upload and no wait: the activity is finished and
            // the process killed at once.
            if (mContext == null) {
                if (CKSDK.getInstance().getContext() != null) {
                    CKSDK.getInstance().getContext().finish();
                }

                // killProcess normally ends the process; System.exit and the return only run if it
                // somehow comes back.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            }
            // 自定义崩溃处理后，通过杀死进程API来处理
            try {
                //等待一个post自己上传完毕
                Handler handler = new Handler(mContext.getMainLooper());
                // UploadEventRunable receives a handler on the main looper and the application
                // context.
                UploadEventRunable upRunable = new UploadEventRunable(handler, mContext);
                // Run at once, not posted: the crashing thread is often the main thread, whose
                // looper never runs again. run() starts its own upload thread.
                upRunable.run();
                // Blocks the crashing thread for 3 seconds so the upload thread started in
                // handleException and the event upload get time to run before the process is
                // killed below.
                Thread.sleep(3000);
            } catch (Exception error) {
                //阻塞崩溃
                LogUtil.iT(TAG, "error : " + error);
            }

            //list中存在没有上传的日志--存SP中
            // A copy taken at once: the upload thread may still be changing the list.
            Object[] pending = list.toArray();
            // When nothing is pending, the stored entry is left as handleException or upLoadInfo
            // left it; if the worker had not reached upLoadInfo within the wait, the list is empty
            // but the entry still holds the full merged array.
            if(pending.length>0){
                JSONArray array = new JSONArray();

                for (int i = 0; i< pending.length; i++){
                    array.put(pending[i]);
                }
                String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());

                // Stored format is "<date>--<JSON array>". Every reader splits at the first "--"
                // and parses the rest as the array.
                mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + array.toString());
            }

            // The current activity is finished before the kill.
            if (CKSDK.getInstance().getContext() != null) {
                CKSDK.getInstance().getContext().finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {//补救系统处理

            LogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + t.getName());

            mDefaultHandler.uncaughtException(t, e);
        }
    }


    /**
     * 自定义异常处理:收集错误信息&&发送错误报告
     *
     * @param ex
     * @return true:处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        // A null throwable returns false, which sends it to the previous handler.
        if (ex == null) {
            LogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }
        // Returns true without waiting for this thread; uncaughtException's three-second sleep is
        // the only time it gets before the process dies.
        new Thread() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "new Thread_start--ex：" + ex);
                // The array holds every stored record followed by this crash's record.
                JSONArray json = saveCrashInfo( mContext, ex);

                // saveCrashInfo replaces a stored value that fails to parse, so an array comes
                // back here.
                if (json != null) {
                    String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    // 保存错误信息到SP
                    mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + json.toString());

                    try {
                        // 将异常信息上传至服务器
                        upLoadInfo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.iT(TAG, "new Thread_end--ex:" + ex);
            }
        }.start();
        return true;
    }


    //逐条上传错误信息，全部成功后清除SP存储数据
    private synchronized void upLoadInfo(JSONArray json) throws JSONException {
        LogUtil.iT(TAG, "json:" + json.toString());
        LogUtil.iT(TAG, "json.length:" + json.length());

        // json always holds every stored entry, so what an earlier call left unsent is replaced,
        // not added twice. Calls run one at a time; anything still unsent stays here for
        // uncaughtException to persist.
        list.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject request=(JSONObject) json.get(i);
            list.add(request);
        }
        // Each record is tried once. Trace with [A,B,C]: A accepted gives [B,C] and i becomes -1,
        // so the loop tries B at index 0. If instead A fails, i moves to 1 and B is tried; if B is
        // then accepted the list is [A,C], i drops back to 0 and then moves to 1, so C is next and
        // A stays.
        for (int i = 0; i < list.size(); i++) {
            String result = PostHttp.sendPost(url, list.get(i));
            LogUtil.iT(TAG, "发送请求的结果,result:" + result);

            // A reply that is not a JSON object throws JSONException out of the method, ending the
            // loop with the untried records still in list.
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // Only a "code" of "0" counts as accepted; any other reply leaves the record in list.
            if ("0".equals(code)) {
                LogUtil.iT(TAG, "上传成功：" + list.get(i));

                if(list.size()>0){
                    list.remove(i);
                }
                if(list.size() == 0){//上传完毕---清除SP存储数据
                    // The stored entry is cleared only here, once list is empty; if any record
                    // fails, the entry keeps the whole array written before this call, including
                    // the records that were accepted.
                    mPreferencesHelper.removeKey(EXTRA_MSG_KEY);

                    long now = System.currentTimeMillis();//上传需要的时间
                    // Measured from the crash when there was one, otherwise from startup, as for
                    // the resend started by init.
                    long timeUp = now - (crashStart != 0 ? crashStart : currentStartTime);
                    LogUtil.iT(TAG, "上传完毕:" + now);
                    LogUtil.iT(TAG, "上传需要的时间:" + timeUp);
                }else {
                    i = i - 1;
                }
            } else {
                LogUtil.iT(TAG, "上传失败：" + result);
            }
        }

        //如果没有上传成功--什么都不用做了，因为该保存的也在开始保存了
    }

    /**
     * 收集错误信息，与SP中已保存的错误信息合并
     *
     * @param ex 异常信息
     * @return 包含全部错误信息的JSONArray, 便于上传到服务器
     */
    public JSONArray saveCrashInfo(Context ctx, Throwable ex) {

        // 用于存放异常信息
        JSONArray jsonArray = null;

        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);


        try {
            if (!TextUtils.isEmpty(msg)) {
                // Same "<date>--<array>" split as in init.
                String errorDate = msg.split("--", 2)[0];
                String errorMsg = msg.split("--", 2)[1];

                LogUtil.iT(TAG, "errDate:" + errorDate);
                LogUtil.iT(TAG, "errorMsg:" + errorMsg);

                // A stored value that fails to parse is replaced by a new array holding only this
                // crash.
                try {
                    jsonArray = new JSONArray(errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonArray = new JSONArray();
                }
            } else {
                LogUtil.iT(TAG, "SP中没有错误信息。。。");
                jsonArray = new JSONArray();
            }

            // The three values are joined with commas; the regex below removes whitespace and
            // every B or b, so for example "1.8 GB,900 MB" becomes "1.8G,900M".
            mem_info = DeviceUtil.getTotalMemory(mContext) + "," + DeviceUtil.getAvailMemory(mContext) + "," + DeviceUtil.getCurrAppUsageMemory(mContext);
            //去掉空白字符和B,然后转为大写
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type =DeviceUtil.getNetworkState(mContext);
            // Role and server IDs fall back to "1" when there is no extra data.
            cp_roleid = (CKUser.getInstance().getExtraData() == null) ? "1" : CKUser.getInstance().getExtraData().getRoleID();
            cp_serverId = (CKUser.getInstance().getExtraData() != null) ?CKUser.getInstance().getExtraData().getServerID():"1";

            // Each SDK version falls back to "1.0.0" when GameState has none.
            sdk_version_ck =  GameState.sdkVersionCk != null ? GameState.sdkVersionCk : "1.0.0";
            sdk_version_account = GameState.sdkVersionAccount != null ? GameState.sdkVersionAccount : "1.0.0";
            sdk_version_pay = GameState.sdkVersionPay != null ? GameState.sdkVersionPay : "1.0.0";

            LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);

            //其他数据

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tags", "ck");
            jsonObject.put("ckappid", ckappid);
            jsonObject.put("sub_ckappid", sub_ckappid);
            jsonObject.put("channelid", channelid);
            jsonObject.put("channelChildId", channelChildId);
            jsonObject.put("sid", sid);
            jsonObject.put("imei", imei);
            jsonObject.put("android_id", android_id);


            jsonObject.put("version_name", version_name);
            jsonObject.put("version_code", version_code);
            jsonObject.put("net_type", net_type);
            jsonObject.put("cp_roleid", cp_roleid);
            jsonObject.put("cp_serverId", cp_serverId);
            jsonObject.put("lang", lang);
            jsonObject.put("os_version_name", os_version_name);
            jsonObject.put("phone_model", phone_model);
            jsonObject.put("cpu_info", cpu_info);
            jsonObject.put("mem_info", mem_info);
            jsonObject.put("sdk_version_ck", sdk_version_ck);
            jsonObject.put("sdk_version_account", sdk_version_account);
            jsonObject.put("sdk_version_pay", sdk_version_pay);


            jsonObject.put("first_startup_time", first_startup_time);
            jsonObject.put("runtime_milliseconds",System.currentTimeMillis() - currentStartTime);
            jsonObject.put("occur_time", System.currentTimeMillis());
            jsonObject.put("last_state", GameState.gameLastState);
            jsonObject.put("last_action", GameState.gameLastAction);
            // The location fields are taken from the top stack frame and are left out when the
            // trace is empty.
            if(ex.getStackTrace().length != 0){
                jsonObject.put("error_class_name",ex.getStackTrace()[0].getClassName());
                jsonObject.put("error_line_number",ex.getStackTrace()[0].getLineNumber());
                jsonObject.put("error_method_name",ex.getStackTrace()[0].getMethodName());
            }

            jsonObject.put("exception_class_name", ex.getClass().getName());
            jsonObject.put("content", getErrorInfo(ex));

            LogUtil.iT("crashJson:", jsonObject.toString());
            // Appended last, so the array stays in order from oldest to newest.
            jsonArray.put(jsonObject);
            LogUtil.iT(TAG, "jsonArray:" + jsonArray.toString());
            LogUtil.iT(TAG, "jsonArray.length:" + jsonArray.length());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonArray;
    }



    /**
     * 获取异常的堆栈信息
     *
     * @param ex
     * @return
     */
    private String getErrorInfo(Throwable ex) {

        // printStackTrace writes the full trace, including any "Caused by" chains, into the
        // string.
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        String error = writer.toString();

        LogUtil.iT(TAG, "getErrorInfo:" + error);
        return error;
    }


    //获取设备信息--所有ID都是分包的SDK_id:
    private void getDeviceInfo() {

        // These IDs are captured once at init; later changes in CKSDK are not seen by records.
        ckappid = CKSDK.getInstance().getSefCKAppID();
        sub_ckappid = CKSDK.getInstance().getSubCKAppId();
        channelid = CKSDK.getInstance().getCurrChannel();
        channelChildId = CKSDK.getInstance().getSubChannelID();

        // 每次启动游戏更新一次（会话id）
        sid = CKApplication.sessionId;

        lang = DeviceUtil.getlanCountry(mContext);

        //获取游戏版本信息
        version_name = DeviceInfo.getVersion_name();
        version_code = DeviceInfo.getVersion_code();


        // 首次启动游戏
        first_startup_time = SPUtil.getLong(mContext, "userFirstStartTime", System.currentTimeMillis());
        // 当前启动游戏
        currentStartTime = SPUtil.getLong(mContext, "currentStartTime", System.currentTimeMillis());

    }


    /**
     * Separate from init and gated by the same openCrash value; records built before this call
     * have no device ID, OS, model or CPU keys.
     */
    public void initCrashDeviceInfo(){
        int openCrash = CKSDK.getInstance().getSDKParams().getInt("openCrash");
        if(openCrash == 1){
            imei =DeviceInfo.getImei();
            android_id = DeviceInfo.getAndroid_id();
            os_version_name = DeviceInfo.getOs_version_name();
            phone_model = DeviceInfo.getPhone_model();
            cpu_info = DeviceInfo.getCpu_info();

        }

    }


    /**
     * Changes the caller's object in place, filling in the same context fields as saveCrashInfo,
     * then hands it to UpLoadAsyTask. Any exception is printed and the record is dropped.
     */
    public void cpSaveCrashInfo(Context ctx, JSONObject jsonObject){
        try {
            mem_info = DeviceUtil.getTotalMemory(mContext) + "," + DeviceUtil.getAvailMemory(mContext) + "," + DeviceUtil.getCurrAppUsageMemory(mContext);

            //去掉空白字符和B,然后转为大写
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type =DeviceUtil.getNetworkState(mContext);
            cp_roleid = (CKUser.getInstance().getExtraData() == null) ? "1" : CKUser.getInstance().getExtraData().getRoleID();
            cp_serverId = (CKUser.getInstance().getExtraData() != null) ?CKUser.getInstance().getExtraData().getServerID():"1";

            sdk_version_ck =  GameState.sdkVersionCk != null ? GameState.sdkVersionCk : "1.0.0";
            sdk_version_account = GameState.sdkVersionAccount != null ? GameState.sdkVersionAccount : "1.0.0";
            sdk_version_pay = GameState.sdkVersionPay != null ? GameState.sdkVersionPay : "1.0.0";


            LogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            LogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);

            //cp上报的错误信息的tags标志
            jsonObject.put("tags", "paoyou");
            //针对lua报错的exception_class_name
            String exception_class_name = jsonObject.optString("exception_class_name");
            // An exception_class_name that is missing or empty is set to "LuaException"; a value
            // the caller supplied is kept.
            if(TextUtils.isEmpty(exception_class_name)){
                jsonObject.put("exception_class_name", "LuaException");
            }
            //其他需要补充的数据
            jsonObject.put("ckappid", ckappid);
            jsonObject.put("sub_ckappid", sub_ckappid);
            jsonObject.put("channelid", channelid);
            jsonObject.put("channelChildId", channelChildId);
            jsonObject.put("sid", sid);
            jsonObject.put("imei", imei);
            jsonObject.put("android_id", android_id);

            jsonObject.put("version_name", version_name);
            jsonObject.put("version_code", version_code);
            jsonObject.put("net_type", net_type);
            jsonObject.put("cp_roleid", cp_roleid);
            jsonObject.put("cp_serverId", cp_serverId);
            jsonObject.put("lang", lang);
            jsonObject.put("os_version_name", os_version_name);
            jsonObject.put("phone_model", phone_model);
            jsonObject.put("cpu_info", cpu_info);
            jsonObject.put("mem_info", mem_info);
            jsonObject.put("sdk_version_ck", sdk_version_ck);
            jsonObject.put("sdk_version_account", sdk_version_account);
            jsonObject.put("sdk_version_pay", sdk_version_pay);

            jsonObject.put("first_startup_time", first_startup_time);
            jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - currentStartTime);
            jsonObject.put("occur_time", System.currentTimeMillis());
            jsonObject.put("last_state", GameState.gameLastState);
            jsonObject.put("last_action", GameState.gameLastAction);
            LogUtil.iT("crashJson:", jsonObject.toString());

            // 将异常信息上传至服务器
            new UpLoadAsyTask(ctx).execute(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //将错误信息追加保存到SP中：--在退出游戏时保存
    private void saveCrashInfoTOSP(Context mContext, JSONObject json) {
        if (json == null) {
            //已上传成功
            LogUtil.iT(TAG, "已成功上传，无需再次上传");
            return;
        }
        // Null until init has run with openCrash set to 1.
        if (mPreferencesHelper == null) {
            LogUtil.iT(TAG, "mPreferencesHelper 对象为空，请确定是否已经初始化");
            return;
        }

        // 用于存放异常信息
        JSONArray jsonArray;
        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        LogUtil.iT(TAG, "msg:" + msg);

        if (!TextUtils.isEmpty(msg)) {
            String errDate = msg.split("--", 2)[0];
            String errorMsg = msg.split("--", 2)[1];

            LogUtil.iT(TAG, "errDate:" + errDate);
            LogUtil.iT(TAG, "errorMsg:" + errorMsg);

            try {
                jsonArray = new JSONArray(errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = new JSONArray();
            }
        } else {
            LogUtil.iT(TAG, "SP中没有错误信息。。。");
            jsonArray = new JSONArray();
        }
        jsonArray.put(json);

        String currDate = TimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
        // 保存错误信息到SP
        mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + jsonArray.toString());
    }








    //异步上传cp的错误信息，失败时保存到SP
   class UpLoadAsyTask extends AsyncTask<JSONObject,Void,JSONObject>{
        private Context mContext;
        private JSONObject sent;
        public UpLoadAsyTask(Context context){
            mContext = context;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            JSONObject jsonObject = params[0];
            // The outer field marks the object in flight for onStop; onPostExecute works with
            // this task's own object.
            sent = jsonObject;
            json = jsonObject;
            // Runs on the task's background thread, so the request stays off the calling thread.
            String result = PostHttp.sendPost(url, sent);
            LogUtil.iT(TAG,"发送请求的结果,result:" + result);

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A cancelled task or a reply that is not a JSON object yields null.
            if(jsonObj != null && !isCancelled()){
                return jsonObj;
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The answer is in: saved below or accepted, so onStop does not save it again.
            if (json == sent) {
                json = null;
            }
            //任务被取消，保存log
           if(isCancelled()){
               saveCrashInfoTOSP(mContext, sent);
               return;
           }

            // Null means a reply that did not parse or a cancelled task, so the record is stored
            // for the next init to resend.
            if(result == null){
                //代表存在异常或失败,落地保存
                saveCrashInfoTOSP(mContext, sent);
                return;
            }
            String code = result.optString("code");
            // As in upLoadInfo, only code "0" counts as accepted; any other code is stored.
            if("0".equals(code)){
              //无需保存
                LogUtil.iT(TAG,"cp上传错误信息成功");
            }else {
              //保存异常信息到SP
                saveCrashInfoTOSP(mContext, sent);
            }

        }
    }
}
