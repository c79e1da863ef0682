/*
 * Shows a centred two-button confirmation from one shared object. showDialog builds a fresh Dialog
 * for the given activity. The cancel button only closes it, while the confirm button closes it and
 * then runs the ClickInterface callback if one is set. Any close, including a tap outside, fires
 * the dismiss listener that clears the static instance.
 */
package com.zenvanix.marry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.util.OtherUtil;

public class ZhuXiaoDialog {

    private Dialog dialog;
    private ClickInterface clickInterface;

    private static ZhuXiaoDialog zhuXiaoDialog;

    public ZhuXiaoDialog() {

    }

    public static ZhuXiaoDialog newInstance() {
        if (zhuXiaoDialog == null) {
            synchronized (ZhuXiaoDialog.class) {
                if (zhuXiaoDialog == null) {
                    zhuXiaoDialog = new ZhuXiaoDialog();
                }
            }
        }

        return zhuXiaoDialog;
    }

    private void initDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.style_dialog);
        dialog.setOwnerActivity(activity);
        // Once closed, the shared instance is let go, so it keeps no finished screen reachable.
        dialog.setOnDismissListener(d -> zhuXiaoDialog = null);
        dialog.setContentView(R.layout.dialog_zhuxiao_view);

        TextView sureBtn = dialog.findViewById(R.id.sure_text_btn);
        TextView cancleBtn = dialog.findViewById(R.id.cancle_text_btn);

        cancleBtn.setOnClickListener(v -> dialog.cancel());

        // The dialog is cancelled before clickMethod runs, so the callback starts with the shared
        // instance already cleared.
        sureBtn.setOnClickListener(v -> {
            dialog.cancel();
            if (OtherUtil.isEmpty(clickInterface)) {
                return;
            }

            clickInterface.clickMethod();
        });

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * While this activity's dialog is still on screen nothing happens, so no second dialog stacks.
     */
    public void showDialog(Activity activity) {
        // A dialog still showing for another activity is left open while the field moves to the
        // new one.
        if (OtherUtil.isNotEmpty(dialog) && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return;
        }
        initDialog(activity);
        dialog.show();
    }

    public void cancle() {
        if (OtherUtil.isNotEmpty(dialog)) {
            dialog.cancel();
        }
    }

    /**
     * Every close clears the shared instance, so the next newInstance returns an object without a
     * callback. Set the callback again before each show.
     */
    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void clickMethod();
    }
}
