/*
 * Sets up app-wide services when the process starts. The static block runs once when the class
 * loads and registers default header and footer factories for every SmartRefreshLayout.
 * attachBaseContext installs MultiDex before onCreate. onCreate then publishes the instance
 * through the static field, initializes xUtils and the ChatClient, and sets up the push error
 * listener (main process only) and UIProvider only if ChatClient init succeeds. downState is a
 * plain int on the application object that other code reads and writes through its getter and
 * setter.
 */
package com.zenvanix.marry;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import org.xutils.x;

public class MarryApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before
     * Application.onCreate, such as attachBaseContext.
     */
    public static MarryApplication application;
    public static MarryApplication getInstance(){
        return application;
    }
    /**
     * Starts at 0; this class gives the value no meaning and only stores and returns it.
     */
    private int downState = 0;

    static {
        // Static initializers run before any layout is built, so a SmartRefreshLayout that does
        // not set its own header or footer gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.color_white, R.color.color_333333);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes held in secondary dex
        // files can be loaded by the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other init calls so that any code they trigger can already reach the
        // instance through getInstance.
        application =this;
        x.Ext.init(this);

        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_APP_KEY"); //必填项
        options.setTenantId("YOUR_TENANT_ID"); //必填项

        try {
            // If init returns false, the method returns and neither the push listener nor
            // UIProvider is set up. An exception from init or UIProvider is only logged below, and
            // startup continues without chat.
            if (ChatClient.getInstance().init(this, options)) {
                //只有主进程运行的时候才需要初始化
                if (isMainProcess(this)) {
                    EMPushHelper.getInstance().setPushListener(new PushListener() {
                        @Override
                        public void onError(EMPushType pushType, long errorCode) {
                            EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                        }
                    });
                }
                //设置EaseUI
                UIProvider.getInstance().init(this);
            } else {
                return;
            }
        } catch (Exception e) {
            EMLog.e("MarryApplication", "ChatClient init failed: " + e);
        }

    }

    /**
     * 判断是否运行在主进程
     */
    private boolean isMainProcess(Context context) {
        // Looks up the running-process entry whose pid matches this process. It is the main
        // process when that entry's name equals the package name, and it returns false if no entry
        // matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getApplicationInfo().packageName.equals(info.processName);
            }
        }
        return false;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }
}
