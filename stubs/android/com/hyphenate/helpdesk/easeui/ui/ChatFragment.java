// Stand-in for the Hyphenate (Easemob) helpdesk UI kit, not served by any registry here: the chat screen's
// fragment. Built in code: the service it talks to, the messages kept for it (ChatManager, in memory), a text box
// and a send button that saves a text message. Subclasses react to a long-pressed message and can delete one.
package com.hyphenate.helpdesk.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment {
    protected String toChatUsername;
    protected ListView listView;
    protected EditText inputView;
    protected final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        toChatUsername = args.getString(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        String title = args.getString(IntentBuilder.EXTRA_TITLE_NAME);
        Context ctx = inflater.getContext();
        int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(ctx);
        titleView.setText(title + "（" + toChatUsername + "）");
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(ctx);
        adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener((parent, view, position, id) -> onMessageLongClick(messages.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(ctx);
        inputRow.setPadding(pad, pad / 2, pad, pad / 2);
        inputView = new EditText(ctx);
        inputView.setHint("请输入消息");
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(ctx);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> sendTextMessage(inputView.getText().toString().trim()));
        inputRow.addView(sendButton);
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessages();
    }

    /** Saves a text message to the service this chat talks to and shows it. Empty text is not sent. */
    protected void sendTextMessage(String text) {
        if (text.isEmpty()) return;
        ChatClient.getInstance().chatManager().saveMessage(Message.createTxtSendMessage(text, toChatUsername));
        inputView.setText("");
        refreshMessages();
    }

    /** Reloads the messages kept for this conversation into the list. */
    protected void refreshMessages() {
        messages.clear();
        messages.addAll(ChatClient.getInstance().chatManager().getMessages(toChatUsername));
        List<String> lines = new ArrayList<>();
        for (Message m : messages) lines.add("我：" + m.getText());
        adapter.clear();
        adapter.addAll(lines);
        if (!lines.isEmpty()) listView.setSelection(lines.size() - 1);
    }

    /** Called when a message in the list is long-pressed; return true when handled. */
    protected boolean onMessageLongClick(Message message) {
        return false;
    }

    /** Deletes a message from this conversation and refreshes the list. */
    protected void deleteMessage(Message message) {
        ChatClient.getInstance().chatManager().deleteMessage(message);
        refreshMessages();
    }

    /** Called by the hosting activity on back: hides the keyboard. */
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }
}
