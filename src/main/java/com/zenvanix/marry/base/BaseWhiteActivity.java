/*
 * Does the same start-up as BaseActivity, then repaints the status bar white and reapplies the
 * light-status-bar setting over the transparent one.
 */
package com.zenvanix.marry.base;

import android.graphics.Color;
import android.os.Bundle;

import com.zenvanix.marry.util.bar.StatusNavUtils;

public abstract class BaseWhiteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
    }
}
