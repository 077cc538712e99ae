// Stand-in for Tencent YSDK's sandbox dialog, which cannot be had here: a plain AlertDialog with a message and two buttons.
package com.tencent.ysdk.module.sandbox.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps an AlertDialog.Builder: the left button becomes the negative button, the right the
 * positive one.
 */
public class SandboxCommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(int resId) {
            builder.setMessage(resId);
            return this;
        }

        public Builder setLeftButton(int resId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(resId, listener);
            return this;
        }

        public Builder setRightButton(int resId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(resId, listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
