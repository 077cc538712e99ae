/*
 * Shows a screen-sized dialog with a close button and a web view that loads the URL given at
 * construction. onCreate sizes the window to the display and loads the URL. The close handler
 * dismisses the dialog and then tells the optional listener. It uses the same layout and view ids
 * as OperatingDialog.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 * @Description 网页打开对话框
 */
public class WebViewDialog extends Dialog {

    private ImageButton close;

    private String url;
    private BaseWebView webView;
    IWebViewDialogListener iDialogListener;

    public WebViewDialog(Context context,String url) {
        super(context, UniR.getStyleId("SDK_Theme_Dialog_Custom"));
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_operations_dialog");
        // A missing layout returns early, so no URL is loaded and the close button is never wired.
        if (layoutId == 0) {
            Log.e("test", "ck_operations_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        Display display = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值

        params.width = display.getWidth(); // 宽度占屏幕宽度
        params.height = display.getHeight(); // 高度占屏幕高度
        LogUtil.iT("width ", params.width);
        LogUtil.iT("height ", params.height);
        getWindow().setAttributes(params);

        close = (ImageButton) findViewById(UniR.getViewID("iv_operation_close"));
        webView = (BaseWebView) findViewById(UniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Only this button reports clickClose; dismissing the dialog in any other way does
                // not call the listener.
                if (null != iDialogListener){
                    iDialogListener.clickClose();
                }
            }
        });
        // The URL is loaded exactly as given, with no parameters added.
        webView.loadUrl(this.url);
    }


    public void setiDialogListener(IWebViewDialogListener iDialogListener) {
        this.iDialogListener = iDialogListener;
    }

    public interface IWebViewDialogListener {
        void clickClose();
    }
}
