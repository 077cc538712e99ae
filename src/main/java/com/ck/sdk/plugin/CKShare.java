/*
 * Sends share requests to a share plugin, or simulates success when none is loaded, and drops
 * calls that arrive within 1500 ms of the previous call. The callback from the last accepted call
 * is kept so onShareSuccess and onShareFail can report the plugin's result later.
 */
package com.ck.sdk.plugin;

import android.os.Handler;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;
import com.ck.sdk.utils.LogUtil;

public class CKShare {
    private static CKShare instance;
    private IShare iShare;
    private final String TAG = getClass().getSimpleName();

    private ShareCallback shareCallback;

    private CKShare() {
    }

    public static CKShare getInstance() {
        if (instance == null) {
            instance = new CKShare();
        }
        return instance;
    }

    public void init() {
        iShare = (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }

    private boolean canClickShare =true;

    /**
     * Created with the looper of the thread that first calls getInstance, so r and the reset of
     * canClickShare run on that thread.
     */
    Handler handler = new Handler();

    Runnable r = new Runnable() {
        @Override
        public void run() {
            canClickShare = true;
        }
    };

    /**
     * Calls at 0, 500 and 800 ms: the first runs, the second and third are dropped; the next call
     * 1500 ms after the last one runs.
     */
    public void share(final ShareParams params, final ShareCallback shareCallback) {

        LogUtil.iT(TAG, "share called");
        // Every call, accepted or dropped, cancels the pending reset and schedules a new one, so
        // the window restarts from the latest call.
        handler.removeCallbacks(r);
        if (!canClickShare){
            LogUtil.iT(TAG, "canClickShare="+canClickShare);
            handler.postDelayed(r, 1500);
            return;
        }
        canClickShare = false;
        handler.postDelayed(r, 1500);
        // Dropped calls never replace this, so later success or failure reports go to the last
        // accepted caller.
        this.shareCallback = shareCallback;
        CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iShare == null) {
                    // Without a plugin the caller gets onSuccess at once plus a toast; no share
                    // happens.
                    shareCallback.onSuccess();

                    Toast.makeText(CKSDK.getInstance().getContext(),
                            "模拟功能实现,分享成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                iShare.share(params, shareCallback);
            }
        });
    }

    /**
     * 分享成功
     */
    public void onShareSuccess(){
        if (shareCallback != null) {
            shareCallback.onSuccess();
        } else {
            LogUtil.iT(TAG, "shareCallback is null");
        }
    }

    /**
     * 分享失败回调
     */
    public void onShareFail(){
        if (shareCallback != null) {
            // A failure is reported as onCancel; the interface has no separate failure method.
            shareCallback.onCancel();
        } else {
            LogUtil.iT(TAG, "shareCallback is null");
        }
    }


    public interface ShareCallback {


        void onSuccess();

        void onCancel();
    }

}
