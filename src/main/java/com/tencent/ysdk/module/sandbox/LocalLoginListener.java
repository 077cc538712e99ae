/*
 * Handles the "new" button of the has-login dialog by starting a local WeChat login.
 */
package com.tencent.ysdk.module.sandbox;

import android.content.DialogInterface;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.sandbox.report.ReportEvents;
import com.tencent.ysdk.module.sandbox.request.ClearSdkLoginRequest;
import com.tencent.ysdk.module.user.UserApi;

final class LocalLoginListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SandboxEnv.setLoginType(2);
        UserApi.getInstance().login(ePlatform.WX);
        ClearSdkLoginRequest.sendClearRequest();
        // Writing sdk_login as 1 makes later calls to SandboxActions.handleHasSdkLogin skip the
        // dialog and go straight to local login.
        SandboxEnv.reportLocalLogin();
        ReportEvents.reportDialogClick("switch_account", "local");
        dialogInterface.dismiss();
    }
}
