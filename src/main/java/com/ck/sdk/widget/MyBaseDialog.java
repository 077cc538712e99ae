package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ck.sdk.utils.UniR;

/**
 * Base of the SDK's own dialogs: the SDK dialog style, the layout of {@link #getLayoutId()}
 * inflated into {@link #rootView} and {@link #initView()} run, all in the constructor, so the
 * views exist before the first show().
 */
public abstract class MyBaseDialog extends Dialog {

    protected Context mContext;
    protected View rootView;

    public MyBaseDialog(Context context) {
        super(context, UniR.getStyleId(context, "SDK_Theme_Dialog_Custom"));
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
