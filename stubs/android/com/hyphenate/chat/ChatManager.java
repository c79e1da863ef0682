// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: the chat manager,
// keeping saved messages in memory per conversation (the service number a message goes to).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {
    private final Map<String, List<Message>> conversations = new HashMap<>();

    public synchronized void saveMessage(Message message) {
        List<Message> list = conversations.get(message.getTo());
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(message.getTo(), list);
        }
        list.add(message);
    }

    /** The messages kept for one conversation, oldest first (a copy). */
    public synchronized List<Message> getMessages(String conversationId) {
        List<Message> list = conversations.get(conversationId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void deleteMessage(Message message) {
        List<Message> list = conversations.get(message.getTo());
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMsgId().equals(message.getMsgId())) {
                list.remove(i);
                return;
            }
        }
    }
}
