/*
 * Customizes the support chat so a long press sends the message to a menu screen, and the chosen
 * action is applied when that screen returns. The pressed message is kept in a field between the
 * two steps, because only the result code comes back.
 */
package com.zenvanix.marry.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.zenvanix.marry.ui.ContextMenuActivity;

/**
 * 客服聊天。长按消息打开 ContextMenuActivity，选“复制”复制到剪贴板，选“删除”从会话中删除。
 */
public class CustomChatFragment extends ChatFragment {
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    /**
     * Set on each long press and read when the menu result arrives; only the most recently pressed
     * message is kept.
     */
    private Message contextMenuMessage;

    @Override
    protected boolean onMessageLongClick(Message message) {
        contextMenuMessage = message;
        Intent intent = new Intent(getActivity(), ContextMenuActivity.class);
        intent.putExtra("message", message);
        startActivityForResult(intent, REQUEST_CODE_CONTEXT_MENU);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes were already passed to the base fragment above and are
        // ignored here.
        if (requestCode != REQUEST_CODE_CONTEXT_MENU) {
            return;
        }
        if (resultCode == ContextMenuActivity.RESULT_CODE_COPY) {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, contextMenuMessage.getText()));
        } else if (resultCode == ContextMenuActivity.RESULT_CODE_DELETE) {
            deleteMessage(contextMenuMessage);
        }
    }
}
