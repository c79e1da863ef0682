/*
 * Shows a centred agreement prompt whose text holds two tappable links, each opening WebActivity.
 * Callers take the shared object from newInstance, may set a ClickInterface, then call showDialog,
 * which builds a fresh Dialog in initDialog. Agreeing closes the dialog and runs the callback.
 * Declining closes it and finishes the owning activity.
 */
package com.zenvanix.marry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.WebActivity;
import com.zenvanix.marry.util.OtherUtil;

/**
 * Confirmation dialog shown through one shared instance, let go once its dialog closes. A
 * showDialog call builds a new Dialog on the given activity unless that activity's is still shown.
 */
public class YinSiDialog {
    private Dialog dialog;
    /**
     * Read when the agree button is tapped, so it may be set after showDialog. When it is null,
     * the tap only closes the dialog.
     */
    private ClickInterface clickInterface;

    private static YinSiDialog yinSiDialog;

    public YinSiDialog() {

    }

    /**
     * Returns the shared instance, creating it when none is held. Any callback set on it stays in
     * place for later callers until its dialog closes.
     */
    public static YinSiDialog newInstance() {
        // The outer check skips the lock once an instance is held. The inner one keeps two callers
        // that both saw null from each creating an object.
        if (yinSiDialog == null) {
            synchronized (YinSiDialog.class) {
                if (yinSiDialog == null) {
                    yinSiDialog = new YinSiDialog();
                }
            }
        }

        return yinSiDialog;
    }

    private void initDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.style_dialog);
        dialog.setOwnerActivity(activity);
        // Once closed, the shared instance is let go, so it keeps no finished screen reachable.
        dialog.setOnDismissListener(d -> yinSiDialog = null);
        dialog.setContentView(R.layout.dialog_iyinsi);

        TextView sureBtn = dialog.findViewById(R.id.sure_text_btn);
        TextView cancleBtn = dialog.findViewById(R.id.cancle_text_btn);
        TextView yinSiView = dialog.findViewById(R.id.text_yinsi_view);

        yinSiView.setText(getYinSiText(activity));
        yinSiView.setMovementMethod(LinkMovementMethod.getInstance());

        cancleBtn.setOnClickListener(v -> dialog.cancel());

        // Declining dismisses the dialog, which also clears the shared instance, and then finishes
        // the activity that opened it.
        cancleBtn.setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });

        // Cancel runs first, so the shared instance is already cleared when clickMethod starts.
        // The callback still comes from this object's own field.
        sureBtn.setOnClickListener(v -> {
            dialog.cancel();
            if (OtherUtil.isEmpty(clickInterface)) {
                return;
            }

            clickInterface.clickMethod();
        });

        Window window = dialog.getWindow();
        // Outside taps do not close the prompt, but the back key still can, because the dialog
        // stays cancelable. That path runs neither the callback nor finish.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Colours and links are placed by fixed character offsets. The text_yinsi string must be at
     * least 123 characters long or setSpan throws, and editing that string means moving every
     * offset here.
     */
    private SpannableString getYinSiText(Activity activity){
        String yinSiStr = activity.getString(R.string.text_yinsi);
        SpannableString spannableString = new SpannableString(yinSiStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 110, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Characters 110 to 115 get the link colour and the first link (end 116 is exclusive, so
        // that is six characters). Characters 117 to 122 get the second link, and the one
        // character at 116 stays black between them.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF018786")), 110, 116, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 116, 117, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF018786")), 117, 123, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 123, yinSiStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                // 用户协议
                Intent intent = new Intent(activity, WebActivity.class);
                // The page address goes in the "url" extra and the heading in "title". Nothing
                // here closes the dialog, so it is still there when the user comes back.
                intent.putExtra("url", "https://app.example/userAgreement.php");
                intent.putExtra("title", "用户协议");
                activity.startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 110, 116, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(@NonNull View widget) {
                // 隐私政策
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", "https://app.example/userPrivacy.php");
                intent.putExtra("title", "隐私政策");
                activity.startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan1, 117, 123, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * While this activity's dialog is still on screen nothing happens, so no second dialog stacks.
     */
    public void showDialog(Activity activity) {
        // A dialog still showing for another activity is not closed here. The field just moves to
        // the new one.
        if (OtherUtil.isNotEmpty(dialog) && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return;
        }
        initDialog(activity);
        dialog.show();
    }

    /**
     * If the dialog is showing, cancelling fires the dismiss listener, so the next newInstance
     * hands out a new object.
     */
    public void cancle() {
        if (OtherUtil.isNotEmpty(dialog)) {
            dialog.cancel();
        }
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void clickMethod();
    }
}
