/*
 * Hosts the customer-service chat screen. It reads the service IM number from the launching intent
 * and attaches a single CustomChatFragment to the container, passing it the same extras. Back
 * presses go to that fragment first. A static field points at the live activity from onCreate
 * until onDestroy. A new intent naming a different service number replaces this screen instead of
 * reusing it.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.ui.BaseActivity;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.model.VisitorTrack;
import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.fragment.CustomChatFragment;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;

public class ChatActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen exists and
     * readers must check for that.
     */
    public static ChatActivity instance;
    /**
     * Stays null when the launching intent has no extras; onNewIntent compares it with the number
     * in each new intent.
     */
    String toChatUsername;
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_activity_chat);
        instance = this;
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            toChatUsername = bundle.getString("extra_service_im_number");
        }
        // Looking the fragment up by tag first keeps the one the system restored after recreation,
        // so a second copy is not stacked on the container.
        chatFragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("chatFragment");
        if(chatFragment == null){
            chatFragment = new CustomChatFragment();
            //pass parameters to chat fragment
            chatFragment.setArguments(getIntent().getExtras());
            // The tag given here must match the lookup above, or every recreation would add
            // another fragment.
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment, "chatFragment").commit();
        }
    }

    private void sendOrderMessage() {
        try {
            Bundle bundle = getIntent().getBundleExtra("extra_bundle");
            if (bundle != null && bundle.containsKey("send")) {
                VisitorTrack visitorTrack = bundle.getParcelable("send");
                if (OtherUtil.isEmpty(visitorTrack)) return;
                String title = visitorTrack.getTitle();
                Message message = Message.createTxtSendMessage(title, toChatUsername);
                message.addContent(visitorTrack);
                ChatClient.getInstance().chatManager().saveMessage(message);
            }
        } catch (Exception e) {
        }
    }

    private String getMessageContent(int type) {
        String messageContent = "";
        switch (type) {
            case 1:
                messageContent = getResources().getString(R.string.em_example1_text);
                break;
            case 2:
                messageContent = getResources().getString(R.string.em_example2_text);
                break;
            case 3:
                messageContent = getResources().getString(R.string.em_example3_text);
                break;
            case 4:
                messageContent = getResources().getString(R.string.em_example4_text);
                break;
            default:
                break;
        }
        return messageContent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaManager is released before the static reference is cleared.
        MediaManager.release();
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls then return this newest intent rather than the one that first
        // launched the screen.
        setIntent(intent);
        // make sure only one chat activity is opened
        String username = intent.getStringExtra("extra_service_im_number");
        // The same service number (or none on both) keeps this screen. A different one finishes it
        // and starts a fresh one, so only one chat screen is open at a time.
        if (TextUtils.equals(toChatUsername, username))
            super.onNewIntent(intent);
        else {
            // Finishing and then starting the same intent gives a fresh screen whose onCreate
            // reads the new service number.
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back press first; the activity still closes through
        // super.onBackPressed() below.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        }
        // When CommonUtils.isSingleActivity reports true, MainActivity is started before this
        // screen closes, so going back does not leave the app with nothing open.
        if (CommonUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
