package com.ck.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.widget.MyCommonDialog;

/**
 * Small shared helpers: double-tap guard and the message dialog.
 */
public class CommonUtil {

    /** Taps closer together than this count as one. */
    private static final long DOUBLE_CLICK_WINDOW = 1000L;
    private static long lastClickTime;

    /**
     * @return true when called again within {@link #DOUBLE_CLICK_WINDOW} ms of the last accepted call
     */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < DOUBLE_CLICK_WINDOW) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Shows msg in a MyCommonDialog with both buttons.
     */
    public static void showTip(Context context, String msg, MyCommonDialog.IMyDialogListener listener) {
        showTip(context, msg, listener, true);
    }

    /**
     * Shows msg in a MyCommonDialog on the main thread; showCancel false hides the cancel button
     * (the close icon still reports clickCancel).
     */
    public static void showTip(final Context context, final String msg,
                               final MyCommonDialog.IMyDialogListener listener, final boolean showCancel) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyCommonDialog dialog = new MyCommonDialog(context);
                dialog.setContent(msg);
                dialog.setListener(listener);
                if (!showCancel) {
                    dialog.setCancelBtnVisibility();
                }
                dialog.show();
            }
        });
    }
}
