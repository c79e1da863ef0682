/*
 * The returned type is inferred from the assignment; a mismatched view type fails with a
 * ClassCastException in the caller, and an unknown id gives null.
 */
package com.zenvanix.marry.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * findViewById without casts at the call site.
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }
}
