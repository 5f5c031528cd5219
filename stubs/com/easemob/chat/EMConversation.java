// Small working replacement of the EMChat 2.x conversation: the messages of one chat or group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    /** The messages of this chat or group, oldest first (a copy; tests read it). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** Adds the message once; adding the same message again changes nothing. */
    public synchronized void addMessage(EMMessage message) {
        if (message != null && !messages.contains(message)) {
            messages.add(message);
        }
    }
}
