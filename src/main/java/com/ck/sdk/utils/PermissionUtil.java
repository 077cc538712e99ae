/*
 * Drives the READ_PHONE_STATE request made during SDK init and decides when init may continue.
 * initPersion registers a result callback with the SDK, then continues at once, requests the
 * permission, or shows a tips dialog, depending on the grant state, a stored first-request flag
 * and the system rationale flag. The callback handles request code 3 by the same rules, and the
 * static tips dialog and checkPermissionFromDialog flag are shared with PermissionTipsListener.
 */
package com.ck.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.PermissionTipsDialog;

@SuppressLint("NewApi")
public class PermissionUtil {

    final static String TAG = PermissionUtil.class.getSimpleName();
    // 权限申请返回码
    public static final int initType = 1, WRITE = 2, readPhoneState = 3;
    // 存储截图权限申请返回码
    public static final int requestCodeWriteScreenshots = 22;
    /**
     * Set by showPermissionDes on the main thread and closed either here or from
     * PermissionTipsListener.
     */
    static PermissionTipsDialog tipsDialog;
    /**
     * Set to true only by PermissionTipsListener before it asks again; while true, a denial in the
     * callback returns without further action.
     */
    static boolean checkPermissionFromDialog;
    // 首次读取READ_PHONE_STATE的key
    public static String FirstRequestReadPhoneStateKey = "isFirstRequestReadPhoneState";

    static ActivityCallbackAdapter permissionResultCallback = new ActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LogUtil.iT(TAG, "requestCode:" + requestCode);
            for (int i = 0; i < grantResults.length; i++) {
                LogUtil.iT(TAG, "permissions:" + i + "==" + permissions[i] + "grantResult" + i + "==" + grantResults[i]);
            }
            switch (requestCode) {
                case readPhoneState:
                    LogUtil.iT(TAG, "PermissionUtil.readPhoneState ； grantResults.length=" + grantResults.length);
                    // An empty result array leads to no action, so init does not continue from
                    // this path.
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                            cancleDialog();
                            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                        } else {
                            LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                            if (checkPermissionFromDialog) return;
                            //点击了禁止，权限弹框毫无作用，进行权限提示框提示，或者进行下一步初始化操作
                            if (CKSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                                PermissionUtil.showPermissionDes(CKSDK.getInstance().getContext());
                            } else {
                                CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
                            }
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 申请初始化权限
     *
     * @param activity
     */
    @SuppressLint("NewApi")
    public static void initPersion(Activity activity) {
        // The callback is registered before any request this method makes, so it is in place when
        // the result comes back.
        CKSDK.getInstance().setActivityCallback(permissionResultCallback);
        int phoneStatePermission = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        LogUtil.iT(TAG, "permission_READ_PHONE_STATE=" + phoneStatePermission);//-1未同意 ，0同意

        //未同意READ_PHONE_STATE
        if (phoneStatePermission == PackageManager.PERMISSION_DENIED) {
            LogUtil.iT(TAG, "READ_PHONE_STATE 未同意");
            // Defaults to true, so a fresh install requests straight away; requestReadPhoneState
            // clears the flag, and from then on the rationale flag decides.
            boolean isFirstRequestReadPhoneState = SPUtil.getBoolean(activity, FirstRequestReadPhoneStateKey, true);
            if (isFirstRequestReadPhoneState) {
                LogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                requestReadPhoneState(activity);
                return;
            }
            //用户是否第一次拒绝
            boolean isFirstRefuse = activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            if (isFirstRefuse) {
                LogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
                requestReadPhoneState(activity);

            } else {

                LogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                //点击了弹框，权限弹框毫无作用，进行权限提示框提示，或者进行下一步初始化操作
                if (CKSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                    showPermissionDes(activity);
                } else {
                    CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());

                }
            }
        } else {//已同意 READ_PHONE_STATE
            LogUtil.iT(TAG, "READ_PHONE_STATE 已同意");
            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());

        }
    }

    /**
     * 申请读取权限
     *
     * @param activity
     */
    static void requestReadPhoneState(Activity activity) {
        // The flag is cleared before the request so that initPersion takes the rationale path next
        // time.
        SPUtil.setBoolean(activity, FirstRequestReadPhoneStateKey, false);
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, readPhoneState);
    }

    /**
     * 取消弹框
     */
    private static void cancleDialog() {
        // Cancels on the main thread only when a dialog exists and is showing, so the callback may
        // call this whether or not one was shown.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            CKSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    tipsDialog.cancel();
                }
            });
        }

    }


    /**
     * 点击了弹框，权限弹框毫无作用，进行权限提示框提示，或者进行下一步初始化操作
     *
     * @param mContext
     */
    private static void showPermissionDes(final Activity mContext) {
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new dialog and overwrites the static field, so later cancels
                // reach the newest one.
                tipsDialog = new PermissionTipsDialog(mContext);
                tipsDialog.setDialogListener(new PermissionTipsListener(mContext));
                tipsDialog.show();
            }
        });
    }

}
