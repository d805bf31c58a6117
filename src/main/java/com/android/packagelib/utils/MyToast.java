/*
 * Shows text in a Toast for Toast.LENGTH_SHORT from any Context.
 */
package com.android.packagelib.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
