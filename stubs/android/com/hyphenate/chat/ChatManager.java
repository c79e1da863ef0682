// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: the chat manager,
// keeping saved messages in memory per conversation (the service number a message goes to).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {
    private final Map<String, List<Message>> conversations = new HashMap<>();

    public void saveMessage(Message message) {
        getMessages(message.getTo()).add(message);
    }

    /** The messages kept for one conversation, oldest first. */
    public List<Message> getMessages(String conversationId) {
        return conversations.computeIfAbsent(conversationId, k -> new ArrayList<>());
    }

    public void deleteMessage(Message message) {
        getMessages(message.getTo()).remove(message);
    }
}
