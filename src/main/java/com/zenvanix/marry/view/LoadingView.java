/*
 * Shows and hides a spinner dialog that is built on the first show and reused afterwards.
 */
package com.zenvanix.marry.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的进度框。
 */
public class LoadingView {
    private final Context mContext;
    private Dialog mDialog;

    public LoadingView(Context context) {
        mContext = context;
    }

    public void showProgress() {
        // A missing context or an already visible dialog makes the call do nothing, so repeated
        // calls never stack dialogs.
        if (mContext == null || isShowing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(new ProgressBar(mContext));
            mDialog.setCanceledOnTouchOutside(false);
            // Transparent background so only the spinner shows; outside taps do not close it, but
            // the back key still can.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
    }

    public void hideProgress() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
