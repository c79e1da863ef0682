// Stand-in for the Hyphenate (Easemob) helpdesk UI kit, not served by any registry here: CommonUtils.
package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;

public class CommonUtils {
    /** True when the activity is the only one in its task (it is at the top and is the task's root). */
    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
