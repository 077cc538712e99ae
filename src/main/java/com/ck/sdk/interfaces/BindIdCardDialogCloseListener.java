/*
 * Callback telling the caller how an ID-card verification dialog closed.
 */
package com.ck.sdk.interfaces;

public interface BindIdCardDialogCloseListener {
    // 认证完成
    public void onFinish();
    // 用户取消关闭窗口
    public void onCancel();
}
