/*
 * ProgressDialog whose message comes from the constructor; callers show and dismiss it.
 */
package com.android.packagelib.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的进度框
 */
public class CustomProgress extends ProgressDialog {

    public CustomProgress(Context context, String message) {
        super(context);
        setMessage(message);
    }
}
