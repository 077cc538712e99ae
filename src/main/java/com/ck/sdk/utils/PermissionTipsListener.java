/*
 * Handles the two buttons of the READ_PHONE_STATE tips dialog that PermissionUtil shows: one
 * re-checks the grant and resumes SDK init, the other asks again or opens the app's settings page.
 */
package com.ck.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;
import com.ck.sdk.widget.PermissionTipsDialog;

class PermissionTipsListener implements PermissionTipsDialog.IDialogListener {
    private final Activity mContext;

    PermissionTipsListener(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void rightClick(View v) {
        LogUtil.iT(PermissionUtil.TAG, "继续游戏");
        // If the permission is now granted, the dialog closes and init continues; otherwise a
        // toast explains the permission and the dialog stays open.
        int readPermission = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

        if (readPermission == PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.tipsDialog.cancel();
            CKSDK.getInstance().onInitRequestPermissonResult(new InitResult());
        } else {
            Toast.makeText(mContext, mContext.getString(UniR.getStringId(mContext, "ck_permission_des")), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void leftClick(View v) {
        LogUtil.iT(PermissionUtil.TAG, "进入权限设置页");
        boolean canAskAgain = mContext.shouldShowRequestPermissionRationale(
                Manifest.permission.READ_PHONE_STATE);
        // Setting the flag before asking makes a new denial return early in PermissionUtil's
        // result callback, which leaves this dialog open; when the system will no longer ask, the
        // settings page is opened instead.
        if (canAskAgain) {
            PermissionUtil.checkPermissionFromDialog = true;
            PermissionUtil.requestReadPhoneState(mContext);
        } else {
            DeviceUtil.getAppDetailSettingIntent(mContext);
        }
    }
}
