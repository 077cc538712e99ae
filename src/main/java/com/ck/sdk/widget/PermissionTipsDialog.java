/*
 * Shows a permission explanation that the user cannot dismiss by tapping outside or pressing back.
 * Its two buttons send their taps only to the registered listener. onCreate inflates the layout,
 * finds the buttons and the text view, and wires them; the setters then change their text.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

/**
 * @Description 权限对话框
 */
public class PermissionTipsDialog extends Dialog {
    private Button toSetting;
    private Button exitGame;

    private TextView bt_permission_des;
    private IDialogListener mIDialogListener;

    private Activity mContext;
    public PermissionTipsDialog(Activity context) {
        super(context, UniR.getStyleId(context,"SDK_Theme_Dialog_Custom"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId(mContext, "sdk_dialog_permission_des");
        // A missing layout returns before setContentView and before the non-cancelable flags are
        // set.
        if (layoutId == 0) {
            Log.e("test", "dialog_permission_des资源不存在，请检查资源");
            return;
        }
        // With both flags off, the dialog stays until code calls dismiss, because neither button
        // handler dismisses it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        setContentView(layoutId);
        toSetting = (Button) findViewById(UniR.getId(mContext,"toSetting"));
        exitGame = (Button) findViewById(UniR.getId(mContext,"exitGame"));
        bt_permission_des = (TextView) findViewById(UniR.getId(mContext,"bt_permission_des"));
        toSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // leftClick receives the tapped view; with no listener set, the tap does nothing.
                if (mIDialogListener != null)
                    mIDialogListener.leftClick(view);
            }
        });
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIDialogListener != null)
                    mIDialogListener.rightClick(view);
            }
        });

    }
    public interface IDialogListener {
        void leftClick(View v);
        void rightClick(View v);
    }


    public void setDialogListener(IDialogListener iDialogListener) {
        this.mIDialogListener = iDialogListener;
    }
    /**
     * 权限说明
     * @param content
     */
    public void setPermissionDes(String content){
        // onCreate runs when the dialog is first shown, so text set before that finds a null view
        // and is dropped; call the setters after show.
        if(null != bt_permission_des) {
            bt_permission_des.setText(content);
        }
    }
    /**
     * 左侧的文案
     * @param text
     */
    public void setLText(String text) {
        // The same timing rule as setPermissionDes applies to both button labels.
        if (toSetting != null)
            toSetting.setText(text);
    }

    /**
     * 右侧的文案
     * @param text
     */
    public void setRText(String text) {
        if (exitGame != null)
            exitGame.setText(text);
    }
}
