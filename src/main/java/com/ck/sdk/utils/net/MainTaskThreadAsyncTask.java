package com.ck.sdk.utils.net;

import android.os.Handler;
import android.os.Looper;

/**
 * AsyncTask-like base: execute() runs onPreExecute on the calling (main) thread, doInBackground
 * on a worker thread, and hands the result back on the main looper.
 * A cancelled task gets onCancelled() and then still onPostExecute(result), so subclasses that
 * check isCancelled() there (CheckUpdateHttpAsyncTask) can finish their flow.
 */
public abstract class MainTaskThreadAsyncTask<Params, Progress, Result> {

    private volatile boolean cancelled = false;
    private Thread worker;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPreExecute();
        final Handler handler = new Handler(Looper.getMainLooper());
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        });
        worker.start();
    }

    /**
     * Main thread, once doInBackground has returned.
     */
    void finish(Result result) {
        if (cancelled) {
            onCancelled();
        }
        onPostExecute(result);
    }

    /**
     * Marks the task cancelled; with mayInterruptIfRunning the worker thread is interrupted too.
     * Returns false when it was already cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasCancelled = cancelled;
        cancelled = true;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
        return !wasCancelled;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
