/*
 * Shows an AlertDialog with the message and two buttons: 确定 calls listener.confirm and 取消 calls
 * listener.cancel. Standard AlertDialog buttons also dismiss the dialog after either click.
 */
package com.android.packagelib.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 确定/取消选择框
 */
public class MyCustomDialog {

    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    public static void showSelectDialog(Context context, String message, final DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> listener.confirm())
                .setNegativeButton("取消", (dialog, which) -> listener.cancel())
                .show();
    }
}
