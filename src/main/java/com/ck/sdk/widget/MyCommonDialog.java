/*
 * Shows a dialog with a title and content text, plus cancel, confirm and close controls, built
 * from a layout looked up by name. initView finds the views in rootView and wires each control so
 * the dialog is dismissed first and then, if a listener is set, the choice is reported: the close
 * area and cancel both call clickCancel, and confirm calls clickConfrim. The text setters write
 * into the views that were found, so they only take effect once initView has run.
 */
package com.ck.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

/**
 * @Description 自定义对话框
 */
public class MyCommonDialog extends MyBaseDialog {
    /**
     * Optional; while it is null, taps only dismiss the dialog.
     */
    IMyDialogListener listener;
    private TextView tv_common_title;
    private TextView tv_common_content;
    private TextView tv_common_cancel;
    private TextView tv_common_confirm;
    private RelativeLayout rl_common_close;

    public MyCommonDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext,"dialog_common");
    }

    @Override
    protected void initView() {
        tv_common_title = rootView.findViewById(UniR.getId(mContext,"tv_common_title"));
        tv_common_content = rootView.findViewById(UniR.getId(mContext,"tv_common_content"));
        tv_common_cancel = rootView.findViewById(UniR.getId(mContext,"tv_common_cancel"));
        tv_common_confirm = rootView.findViewById(UniR.getId(mContext,"tv_common_confirm"));
        rl_common_close = rootView.findViewById(UniR.getId(mContext,"rl_common_close"));
        // The close area and the cancel button have the same outcome, so a listener cannot tell
        // them apart.
        rl_common_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.clickCancel();
            }
        });
        tv_common_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.clickCancel();
            }
        });
        tv_common_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.clickConfrim();
            }
        });
    }


    /**
     * 取消按钮不可见
     */
    public void setCancelBtnVisibility(){
        // Unlike the text setters, this has no null check, so it must be called after initView has
        // assigned the views.
        tv_common_cancel.setVisibility(View.GONE);
    }

    /**
     * 接口回调事件
     * @param listener
     */
    public void setListener(IMyDialogListener listener) {
        this.listener = listener;
    }

    public interface IMyDialogListener {
        void clickCancel();
        void clickConfrim();
    }

    /**
     * 标题内容
     * @param title
     */
    public void setTitle(String title) {
        // A call made before initView finds a null field, and the text is dropped rather than kept
        // for later.
        if (tv_common_title != null)
            tv_common_title.setText(title);
    }

    /**
     * 弹窗内容
     * @param content
     */
    public void setContent(String content) {
        if (tv_common_content != null)
            tv_common_content.setText(content);
    }
}
