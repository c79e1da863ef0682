/*
 * Shows a small centered dialog with a title and, on confirm, passes a caller-given string back to
 * a listener. showDialog builds the dialog through initDialog unless a dialog from the same
 * Activity is already showing; the owner Activity recorded in initDialog is what that check
 * compares. Dismissing the dialog clears the shared static instance, so the next newInstance
 * returns a new object and any listener set on the old one no longer applies to it.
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

public class OptrolDialog {

    /*
     * 单例对象实例
     */
    private static OptrolDialog optrolDialog = null;

    public static OptrolDialog newInstance() {
        if (optrolDialog == null) {
            synchronized (OptrolDialog.class) {
                if (optrolDialog == null) {
                    optrolDialog = new OptrolDialog();
                }
            }
        }
        return optrolDialog;
    }

    private Dialog dialog;
    private void initDialog(Activity context,String titleStr,String value){
        dialog = new Dialog(context,R.style.style_dialog);
        // Recorded so showDialog can tell whether the visible dialog belongs to the Activity
        // asking for a new one.
        dialog.setOwnerActivity(context);
        // Once closed, the shared instance is let go, so it keeps no finished screen reachable.
        dialog.setOnDismissListener(d -> optrolDialog = null);
        dialog.setContentView(R.layout.dialog_optrol_view);

        ((TextView)dialog.findViewById(R.id.hint_text_title)).setText(titleStr);
        TextView sureBtn = dialog.findViewById(R.id.sure_text_btn);
        // Cancel closes without calling the listener.
        dialog.findViewById(R.id.cancle_text_btn).setOnClickListener(v -> dialog.cancel());

        // The dialog is cancelled before the listener runs, and the listener is skipped when none
        // is set.
        sureBtn.setOnClickListener(v ->{
            dialog.cancel();
            if(OtherUtil.isEmpty(clickInterface))return;
            clickInterface.clickMethod(value);
        });

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width fits the content here, unlike the full-width dialogs, so the box is only as wide
        // as its text and buttons.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * A new dialog is built on each call, unless this activity's is still on screen.
     */
    public void showDialog(Activity context,String titleStr,String value){

        // A second call from the same Activity while the first dialog is visible keeps the first
        // title and value; a call from another Activity builds a new dialog and replaces the
        // field.
        if(OtherUtil.isNotEmpty(dialog) && dialog.isShowing() && dialog.getOwnerActivity()==context)return;
        initDialog(context,titleStr,value);
        dialog.show();
    }

    /**
     * Cancelling also fires the dismiss listener, which clears the shared instance.
     */
    public void cancle(){
        if(OtherUtil.isNotEmpty(dialog))dialog.cancel();
    }


    private ClickInterface clickInterface;
    public void setClickInterface(ClickInterface clickInterface){
        this.clickInterface = clickInterface;
    }
    public interface ClickInterface{
        void clickMethod(String value);
    }


}
