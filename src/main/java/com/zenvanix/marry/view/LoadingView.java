package com.zenvanix.marry.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的进度框。界面正在关闭或已销毁时不显示，也不会因此出错。
 */
public class LoadingView {
    private final Context mContext;
    private Dialog mDialog;

    public LoadingView(Context context) {
        mContext = context;
    }

    public void showProgress() {
        if (!usable() || isShowing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(new ProgressBar(mContext));
            mDialog.setCanceledOnTouchOutside(false);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                // 窗口已随界面销毁，只丢掉对话框
                mDialog = null;
            } else {
                mDialog.dismiss();
            }
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private boolean usable() {
        if (mContext == null) {
            return false;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
