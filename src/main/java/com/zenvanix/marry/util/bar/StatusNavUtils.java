/*
 * Sets the status bar color on an activity's window and switches the status bar icons between dark
 * and light.
 */
package com.zenvanix.marry.util.bar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与状态栏文字深浅
 */
public class StatusNavUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds, or setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * dark 为 true 时状态栏文字、图标为深色（用于浅色背景）
     */
    public static void setLightStatusBar(Window window, boolean dark) {
        View decorView = window.getDecorView();
        // Read-modify-write so only the light-status-bar bit changes and the other visibility
        // flags stay.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
