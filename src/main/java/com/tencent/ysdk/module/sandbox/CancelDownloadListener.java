/*
 * Handles the "cancel" button of the download-host dialog built in SandboxActions: it records the
 * click for reporting and closes the dialog.
 */
package com.tencent.ysdk.module.sandbox;

import android.content.DialogInterface;

import com.tencent.ysdk.module.sandbox.report.ReportEvents;

final class CancelDownloadListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ReportEvents.reportDialogClick("download_host", "cancel");
        dialogInterface.dismiss();
    }
}
