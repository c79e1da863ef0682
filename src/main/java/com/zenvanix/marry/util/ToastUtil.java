/*
 * Shows a short toast with the given text in the given context.
 */
package com.zenvanix.marry.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
