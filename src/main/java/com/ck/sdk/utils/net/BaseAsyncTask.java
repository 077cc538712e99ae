/*
 * Base for background tasks that can show a modal progress dialog while they run and dismiss it
 * when a result is delivered. The dialog is created in onPreExecute only if showDialog was passed
 * as true; if the dialog is cancelable, backing out of it cancels the task with interruption.
 * Subclasses supply the work by overriding doInBackground.
 */
package com.ck.sdk.utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseAsyncTask<Params, Progress, Result> extends MainTaskThreadAsyncTask<Params, Progress, Result> {

    private static final String TAG = BaseAsyncTask.class.getSimpleName();
    /**
     * Context the progress dialog is shown in when showDialog is true.
     */
    protected Context mContext;

    /**
     * Stays null unless showDialog was true when onPreExecute ran.
     */
    protected ProgressDialog mProgressDialog;

    private boolean mCancelAble = false;
    private boolean showDialog = false;

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    public BaseAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
        mContext = context;
        this.showDialog = showDialog;
        mCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showDialog) {
            mProgressDialog = ProgressDialog.show(mContext, null, "加载中...");
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BaseAsyncTask.this.cancel(true);
                }
            });
            // mCancelAble is read only at this point, so setCancelAble must be called before the
            // task starts to affect the dialog.
            mProgressDialog.setCancelable(mCancelAble);
        }
        // 子类可以依需求复写方法内容
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // The null check covers tasks built without a dialog; isShowing avoids dismissing one that
        // was already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Result doInBackground(Params... params) {
        // The default work produces no result; subclasses override this to run off the main
        // thread.
        return null;
    }

    public void setCancelAble(boolean cancalAble){
        mCancelAble = cancalAble;
    }
}
