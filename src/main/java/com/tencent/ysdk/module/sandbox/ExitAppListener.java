/*
 * Handles the only button of the find-back-success dialog by ending the app's own process.
 */
package com.tencent.ysdk.module.sandbox;

import android.content.DialogInterface;
import android.os.Process;

final class ExitAppListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Process.killProcess(Process.myPid());
        dialogInterface.dismiss();
    }
}
