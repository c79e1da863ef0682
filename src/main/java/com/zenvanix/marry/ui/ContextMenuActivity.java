/*
 * A small screen shown for a chat message. The Message parcel in the "message" extra picks a
 * layout by its type. Any touch closes the screen with no result. copy and delete close it after
 * setting result code 1 or 2, which the opener reads to act on the message.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.Message;
import com.zenvanix.marry.R;
import com.zenvanix.marry.base.DemoBaseActivity;

/**
 * 长按item出现的dialog
 * Use this class to handle context menu
 */
public class ContextMenuActivity extends DemoBaseActivity {
    /**
     * Result codes that tell the caller which action the user picked.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Message message = intent.getParcelableExtra("message");

        Message.Type msgType = message.getType();

        // Only text, image, location and voice messages get a layout. Any other type leaves the
        // screen with no content view.
        switch (msgType){
            case TXT:
                setContentView(R.layout.em_context_menu_for_text);
                break;
            case IMAGE:
                setContentView(R.layout.em_context_menu_for_image);
                break;
            case LOCATION:
                setContentView(R.layout.em_context_menu_for_location);
                break;
            case VOICE:
                setContentView(R.layout.em_context_menu_for_voice);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity closes it without calling setResult, so the caller
        // receives the default canceled result.
        this.finish();
        return true;
    }

    /**
     * The View argument is not read. The call only reports the choice and closes the screen.
     */
    public void copy(View view){
        setResult(RESULT_CODE_COPY);
        finish();
    }

    public void delete(View view){
        setResult(RESULT_CODE_DELETE);
        finish();
    }
}
