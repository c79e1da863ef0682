/*
 * Shared base for the app's screens: onCreate registers with the default EventBus, makes the
 * status bar transparent, sets the subclass's layout, fetches the shared-preferences helper and
 * then calls initView, while onDestroy unregisters. Subclasses supply getLayout and initView. In
 * return they get a lazily built loading view, soft-keyboard helpers, explicit-intent navigation,
 * two install checks and long toasts. A ToastEvent posted on the bus from any thread is shown as a
 * toast by every registered activity, on the main thread.
 */
package com.zenvanix.marry.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.SharedPreferencesUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.util.event.ToastEvent;
import com.zenvanix.marry.view.LoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    
    /**
     * 删除
     */
    public static final int RESULT_CODE_DELETE = 2;
    /**
     * 1 equals Activity.RESULT_FIRST_USER, and neither code collides with RESULT_OK (-1) or
     * RESULT_CANCELED (0), so callers can tell these results apart from a plain success or cancel.
     */
    public static final int RESULT_CODE_COPY = 1;
    /**
     * Only getStatusTip creates it, so it stays null until a subclass first asks for the loading
     * view.
     */
    private LoadingView mLoadingView = null;
    

    protected SharedPreferencesUtil sharedPreferencesUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        setContentView(getLayout());
        sharedPreferencesUtil = SharedPreferencesUtil.instanseShareUtil();
        // Runs last so the subclass already has the inflated layout for view lookups and a ready
        // sharedPreferencesUtil.
        initView();

    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing loading view and keeps the screen open. Only a press with no
        // loading view shown runs the default back handling.
        if (OtherUtil.isNotEmpty(mLoadingView) && mLoadingView.isShowing()) {
            mLoadingView.hideProgress();
        } else {
            super.onBackPressed();
        }
    }
    protected LoadingView getStatusTip() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
        }
        return mLoadingView;
    }
    public abstract void initView();

    public abstract int getLayout();
    protected void showInput(EditText edit) {
        // Focus comes first because the input method is shown for the focused view, and
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        edit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window's decor is not yet created, and then there
        // is no token, so nothing is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    protected void startActivity(Class c) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, c);
        startActivity(intent);
    }
    protected void startActivityForResult(Class c) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, c);
        // Every launch uses the fixed request code 999, so onActivityResult must check for 999 to
        // pick up these results.
        startActivityForResult(intent, 999);
    }
    protected boolean isAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // True only if some installed activity resolves an ACTION_VIEW for that URI.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }
    protected boolean isWeixinAvilible() {
        final PackageManager packageManager = getPackageManager();// 获取packagemanager
        // Walks every returned package and returns true on the first exact name match. A null list
        // or no match gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives every subclass a subscriber method, which EventBus needs for the register call in
     * onCreate to succeed. MAIN delivery keeps the Toast on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultEvent(ToastEvent event) {
        toast(event.toastStr);
    }
    protected void toast(String str) {
        Toast.makeText(BaseActivity.this, str, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onDestroy() {
        // Balances the register in onCreate so the bus stops holding and notifying this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
