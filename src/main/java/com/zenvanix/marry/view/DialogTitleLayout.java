/*
 * A dialog header that inflates a layout with two text buttons into itself and exposes their click
 * listeners. The cancel text maps to the left method and the sure text to the right one.
 */
package com.zenvanix.marry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.util.ViewUtil;

public class DialogTitleLayout extends RelativeLayout {

    private TextView mCancleTextBtn;

    private TextView mSureTextBtn;

    public DialogTitleLayout(Context context) {
        super(context);
        initViewMethod(context);
    }

    public DialogTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewMethod(context);
    }

    public DialogTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewMethod(context);
    }

    /**
     * Every constructor calls this, so both buttons are bound before a click setter runs.
     */
    public void initViewMethod(Context context){
        View view = View.inflate(context, R.layout.layout_dialog_title, this);

        mCancleTextBtn = ViewUtil.find(view, R.id.cancle_text_btn);
        mSureTextBtn = ViewUtil.find(view, R.id.sure_text_btn);
    }

    public void LeftTextClickMethod(OnClickListener listener){
        mCancleTextBtn.setOnClickListener(listener);
    }

    public void RightTextClickMethod(OnClickListener listener){
        mSureTextBtn.setOnClickListener(listener);
    }

}
