package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;

/**
 * Posts a RequestBean to its own apiUrl; the JSON answer (null on a network failure) comes to
 * onPostExecute on the main thread.
 */
public class HttpAsyncTask<T> extends BaseAsyncTask<RequestBean, Void, T> {

    public HttpAsyncTask(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T doInBackground(RequestBean... params) {
        return (T) HttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0]);
    }
}
