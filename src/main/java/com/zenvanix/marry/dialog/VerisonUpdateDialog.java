/*
 * Shows a centered app-update prompt with the new version label and notes, and on update posts a
 * DownApkEvent carrying the download URL and version on the default EventBus. When forceUpdateMark
 * is "1" the prompt cannot be closed by an outside touch, the back key or the later button, so
 * only the update button ends it. Each showDialog builds a new Dialog, and the shared static
 * instance is never cleared.
 */
package com.zenvanix.marry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.event.DownApkEvent;
import com.zenvanix.marry.util.OtherUtil;

import org.greenrobot.eventbus.EventBus;

public class VerisonUpdateDialog {
    /**
     * 单例对象实例
     */
    private static VerisonUpdateDialog verisonUpdateDialog = null;

    public static VerisonUpdateDialog newInstance() {
        if (verisonUpdateDialog == null) {
            synchronized (VerisonUpdateDialog.class) {
                if (verisonUpdateDialog == null) {
                    verisonUpdateDialog = new VerisonUpdateDialog();
                }
            }
        }
        return verisonUpdateDialog;
    }

    private Dialog dialog;

    private TextView mCancleTextBtn, mGengXinBtn, mInfoText, mVersionCode;

    private void initDialog(Activity context, String forceUpdateMark, String downUrl, String infoContent, String versionCode) {
        dialog = new Dialog(context, R.style.style_dialog);
        dialog.setContentView(R.layout.dialog_version_update);

        mCancleTextBtn = dialog.findViewById(R.id.zanbu_text_btn);
        mGengXinBtn = dialog.findViewById(R.id.gengxin_text_btn);
        mInfoText = dialog.findViewById(R.id.version_info_show);
        mVersionCode = dialog.findViewById(R.id.version_code_text);

        // The label is the letter v followed by versionCode exactly as given.
        mVersionCode.setText("v"+versionCode);
        mInfoText.setText(infoContent);

        // forceUpdateMark must not be null since equals is called on it; any value other than "1"
        // makes the update optional.
        if (forceUpdateMark.equals("1")) {
            dialog.setCanceledOnTouchOutside(false);
            // Returning true consumes both the press and the release of the back key, so back
            // cannot close the forced dialog; other keys are not consumed.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        } else {
            dialog.setCanceledOnTouchOutside(true);
        }

        // In forced mode the later button does nothing; otherwise it closes the dialog without
        // posting an event.
        mCancleTextBtn.setOnClickListener(view -> {
            if (forceUpdateMark.equals("1")) {
                return;
            }
            dialog.cancel();
        });

        // The button is disabled first so a quick second tap cannot post a second download event
        // before the dialog closes.
        mGengXinBtn.setOnClickListener(view -> {
            mGengXinBtn.setEnabled(false);
            dialog.cancel();
            DownApkEvent downApkEvent = new DownApkEvent(0);
            downApkEvent.setApkUrl(downUrl);
            downApkEvent.setUrlVersion(versionCode);

            // The download itself happens in whichever subscriber receives this event on the
            // default bus.
            EventBus.getDefault().post(downApkEvent);

        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * All four strings are used as given; forceUpdateMark decides whether the dialog can be closed
     * without updating.
     */
    public void showDialog(Activity context, String forceUpdateMark, String downUrl, String infoContent, String versionCode) {

        initDialog(context, forceUpdateMark, downUrl, infoContent, versionCode);
        dialog.show();


    }

    /**
     * Cancels the newest dialog from code, including a forced one that the user cannot close.
     */
    public void cancle() {
        if (OtherUtil.isNotEmpty(dialog)) dialog.cancel();
    }
}
