/*
 * Runs one shared scheduler that keeps posting the anti-addiction upload runnable on the main
 * thread while the app is in the foreground. init registers activity callbacks and starts the loop
 * only when the stored user_auth_status is not "1". onStop pauses the loop once no foreground
 * process matches the package, and onStart resumes it. stopTask drops the handler and runnable so
 * that the next start rebuilds them.
 */
package com.ck.sdk.utils.antiaddiction;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.Iterator;
import java.util.List;

public class AntiAddictionUtil {
    private static AntiAddictionUtil instance;
    protected static final String TAG = AntiAddictionUtil.class.getSimpleName();
    private Context context;
    /**
     * SharedPreferences key for the auth status. Here a missing value reads as "1", which keeps
     * the loop off, while the runnable reports it with a default of "0".
     */
    public static final String user_auth_status = "user_auth_status";
    /**
     * Created together with antiaddiUploadRunable in initTask and cleared together in stopTask;
     * every method in this class checks both before using them.
     */
    private Handler handler;
    private AntiaddiUploadRunable antiaddiUploadRunable;
    //全局变量，判断应用是在前台还是后台
    public static boolean isActive=false;
    public static AntiAddictionUtil getInstance(){
        if(instance == null){
            instance = new AntiAddictionUtil();
        }
        return instance;
    }

    /**
     * Must run before the activity callbacks fire, since isAppOnForeground and initTask use the
     * stored context.
     */
    public void init(Context context){
        this.context = context;
        CKSDK.getInstance().setActivityCallback(activityCallbackAdapter);
        initTask();
    }

    private void initTask() {
        LogUtil.iT(TAG,"user_auth_status = "+SPUtil.getString(context,user_auth_status,"1"));
        // Starts only with a non-null context and a stored status other than "1": "0" starts the
        // loop, and a missing key reads as "1" and does nothing.
        if(context!=null&&!"1".equals(SPUtil.getString(context,user_auth_status,"1"))){
            LogUtil.iT(TAG,"begin upload time task");
            // If a loop already exists, its queued post is removed first so the post below does
            // not leave two copies pending.
            if(handler!=null&&antiaddiUploadRunable!=null){
                LogUtil.iT(TAG,"handler 正在运行，先停止任务,再启动任务");
                stopHandler();
            }else {
                // Bound to the main looper so the runnable, and every later repost of it, runs on
                // the UI thread.
                handler = new Handler(context.getMainLooper());
                antiaddiUploadRunable = new AntiaddiUploadRunable(handler,context);
            }
            handler.post(antiaddiUploadRunable);
        }
    }

    ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {
        @Override
        public void onStart() { // Called when the activity is becoming visible to the user.
            // Only the first onStart after the app left the foreground resumes the loop, and only
            // once role data has been set.
            if(!isActive){
                isActive = true;
                if(CKUser.getInstance().getExtraData()!=null){
                    if(handler!=null&&antiaddiUploadRunable!=null){
                        // Reuses the paused loop and submits at once; with no loop yet, initTask
                        // decides whether to start one.
                        handler.postDelayed(antiaddiUploadRunable, 0);
                    }else {
                        initTask();
                    }
                }
            }
        }

        @Override
        public void onStop() { // Called when the activity is no longer visible to the user.
            // Switching between activities of the app keeps a foreground process, so the loop
            // pauses only when the app itself goes to the background. The handler is kept so that
            // onStart can post again.
            if(!isAppOnForeground(context)){
                isActive = false;
                stopHandler();
            }else{
                LogUtil.iT(TAG,"应用还在前台");
            }
        }
    };

    /**
     * Looks for a running process named like the package with foreground importance; a null
     * process list counts as background.
     */
    private boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        //获取activity管理类
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        //获取正在运行的app进程
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        //遍历正在运行的app进程
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //找到该应用的进程
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike stopHandler, also discards the handler and runnable, so a later initTask builds a new
     * pair with a fresh retry counter.
     */
    public void stopTask(){
        stopHandler();
        handler = null;
        antiaddiUploadRunable = null;
    }
    /**
     * Removes only queued posts of the runnable. A request already in flight still finishes and
     * may post the runnable again through its own handler reference.
     */
    private void stopHandler(){
        LogUtil.iT(TAG,"stopHandler");
        if(handler!=null&&antiaddiUploadRunable!=null){
            handler.removeCallbacks(antiaddiUploadRunable);
        }
    }


}
