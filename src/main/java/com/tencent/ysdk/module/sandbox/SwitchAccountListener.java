package com.tencent.ysdk.module.sandbox;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.ysdk.module.sandbox.auth.SandboxAuthActivity;
import com.tencent.ysdk.module.sandbox.report.ReportEvents;

/**
 * Handles the "continue" button of the has-login dialog by opening the sandbox auth screen with
 * the context captured when the dialog was built, then records the click and closes the dialog.
 */
final class SwitchAccountListener implements DialogInterface.OnClickListener {
    final Context context;

    SwitchAccountListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SandboxAuthActivity.startAuth(this.context);
        ReportEvents.reportDialogClick("switch_account", "switch");
        dialogInterface.dismiss();
    }
}
