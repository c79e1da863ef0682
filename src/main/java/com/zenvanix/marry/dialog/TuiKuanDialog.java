/*
 * Asks, in a centered dialog with a fixed Chinese prompt, whether the user is sure they want to
 * request a refund, and calls a no-argument listener on confirm. It uses the same hint layout as
 * the other confirm dialog with the text set here, and dismissing it clears the shared static
 * instance so the next newInstance creates a new one.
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

public class TuiKuanDialog {

    /*
     * 单例对象实例
     */
    private static TuiKuanDialog tuiKuanDialog = null;

    public static TuiKuanDialog newInstance() {
        if (tuiKuanDialog == null) {
            synchronized (TuiKuanDialog.class) {
                if (tuiKuanDialog == null) {
                    tuiKuanDialog = new TuiKuanDialog();
                }
            }
        }
        return tuiKuanDialog;
    }

    private Dialog dialog;
    private void initDialog(Activity context){
        dialog = new Dialog(context,R.style.style_dialog);
        // Once closed, the shared instance is let go, so it keeps no finished screen reachable.
        dialog.setOnDismissListener(d -> tuiKuanDialog = null);
        dialog.setContentView(R.layout.dialog_hint_view);

        TextView infoText = dialog.findViewById(R.id.hint_text_title);
        // Prompt text is fixed; this dialog takes no message from its caller.
        infoText.setText("您确定要申请退款吗？");
        TextView sureBtn = dialog.findViewById(R.id.sure_text_btn);
        // Cancel only closes the dialog.
        dialog.findViewById(R.id.cancle_text_btn).setOnClickListener(v -> dialog.dismiss());

        // Closes first, then calls the listener only if one is set.
        sureBtn.setOnClickListener(view ->{
            dialog.dismiss();
            if(OtherUtil.isEmpty(clickInterface))return;
            clickInterface.clickMethod();

        });

        Window window = dialog.getWindow();
        // Outside touches do not close it, so the user has to choose a button.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Builds a new dialog on each call, even while an earlier one is still showing.
     */
    public void showDialog(Activity context){

        initDialog(context);
        dialog.show();
    }

    /**
     * Cancels the newest dialog if there is one; dismissal then releases the shared instance.
     */
    public void cancle(){
        if(OtherUtil.isNotEmpty(dialog))dialog.cancel();
    }


    /**
     * Set on the instance returned by newInstance; after a dismissal that instance is no longer
     * the shared one.
     */
    private ClickInterface clickInterface;
    public void setClickInterface(ClickInterface clickInterface){
        this.clickInterface = clickInterface;
    }
    public interface ClickInterface{
        void clickMethod();
    }
}
