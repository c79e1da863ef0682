/*
 * Shows a centered confirmation with a caller-given message and, on confirm, hands back the five
 * strings passed to showDialog. The shared static instance is assigned only in newInstance, so it
 * is never cleared and keeps its listener between uses. Each showDialog builds a new Dialog
 * through initDialog, whose button handlers capture that call's arguments.
 */
package com.zenvanix.marry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.util.OtherUtil;

public class HintInfolDialog {

    /*
     * 单例对象实例
     */
    private static HintInfolDialog hintInfolDialog = null;

    public static HintInfolDialog newInstance() {
        if (hintInfolDialog == null) {
            synchronized (HintInfolDialog.class) {
                if (hintInfolDialog == null) {
                    hintInfolDialog = new HintInfolDialog();
                }
            }
        }
        return hintInfolDialog;
    }

    private Dialog dialog;
    /**
     * The confirm handler captures these parameters, so each dialog reports the values it was
     * shown with, not those of a later call.
     */
    private void initDialog(Activity context, String titleInf, String type, String id, String fromType,
                            String fromId, String fromName){
        dialog = new Dialog(context,R.style.style_dialog);
        dialog.setContentView(R.layout.dialog_hint_view);

        TextView infoText = dialog.findViewById(R.id.hint_text_title);
        infoText.setText(titleInf);
        TextView sureBtn = dialog.findViewById(R.id.sure_text_btn);
        // Cancel closes the dialog without calling the listener.
        dialog.findViewById(R.id.cancle_text_btn).setOnClickListener(v -> dialog.dismiss());

        // Closes first, then calls the listener only if one is set; with none, confirm behaves
        // like cancel.
        sureBtn.setOnClickListener(view ->{
            dialog.dismiss();
            if(OtherUtil.isEmpty(clickInterface))return;
            clickInterface.clickMethod(
                    type,
                    id,
                    fromType,
                    fromId,
                    fromName);

        });

        Window window = dialog.getWindow();
        // Touches outside the dialog are ignored, so it is closed by the two buttons or by
        // cancel().
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Builds a fresh dialog every time, and the field then holds only the newest one.
     */
    public void showDialog(Activity context ,String titleInf, String type, String id, String fromType,
                           String fromId, String fromName){

        initDialog(context,titleInf,type,id,fromType,fromId,fromName);
        dialog.show();
    }

    /**
     * Cancels only the newest dialog; earlier ones still on screen are left open.
     */
    public void cancle(){
        if(OtherUtil.isNotEmpty(dialog))dialog.cancel();
    }

    private ClickInterface clickInterface;
    public void setClickInterface(ClickInterface clickInterface){
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface{
        void clickMethod(String type, String id, String fromType, String fromId, String fromName);
    }
}
