/*
 * Handles the "download" button of the download-host dialog. It opens the host download page with
 * the app-wide context, records the click and closes the dialog.
 */
package com.tencent.ysdk.module.sandbox;

import android.content.DialogInterface;

import com.tencent.ysdk.framework.YsdkContext;
import com.tencent.ysdk.module.sandbox.report.ReportEvents;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // This does nothing but log when SandboxEnv has no download URL set.
        SandboxActions.openHostDownloadPage(YsdkContext.getInstance().getContext());
        ReportEvents.reportDialogClick("download_host", "download");
        dialogInterface.dismiss();
    }
}
