/*
 * Picks the first screen at launch: with a stored user id it waits 2000 ms and then opens
 * MainActivity, and otherwise it opens LoginActivity at once. Both paths finish the splash screen
 * after starting the next one.
 */
package com.zenvanix.marry.ui;

import android.os.Handler;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.util.OtherUtil;

public class SplashActivity extends BaseActivity {
    @Override
    public void initView() {
        String userId = sharedPreferencesUtil.getUserIdStr(SplashActivity.this);
        if (OtherUtil.isNotEmpty(userId)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainActivity.class);
                    finish();
                }
            }, 2000);
        }else{
            startActivity(LoginActivity.class);
            finish();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }
}
