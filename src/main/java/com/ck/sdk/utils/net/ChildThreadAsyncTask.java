package com.ck.sdk.utils.net;

import android.content.Context;

/**
 * Background task with a context for its subclasses. Unlike MainTaskThreadAsyncTask, a cancelled
 * task drops its answer: only onCancelled() runs, so cancel() stops the caller's follow-up.
 */
public abstract class ChildThreadAsyncTask<Params, Progress, Result> extends MainTaskThreadAsyncTask<Params, Progress, Result> {

    protected Context context;

    public ChildThreadAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
    }
}
