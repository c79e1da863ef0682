/*
 * Small helpers for null or empty checks and for opening the phone dialer.
 */
package com.zenvanix.marry.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class OtherUtil {

    /**
     * null and zero-length text are empty; any other object is not.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        // A list or other non-text object is never empty here, even with no elements; use
        // isListNotEmpty for lists.
        return o instanceof CharSequence && ((CharSequence) o).length() == 0;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isListNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 拨打电话：打开拨号界面，号码已填好
     */
    public static void callMobileMethod(Context context, String phone) {
        // ACTION_DIAL only fills in the number and waits for the user to call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
