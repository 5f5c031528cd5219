// Small working replacement of the EMChat 2.x message: sender, receiver and typed attributes (a
// missing attribute or one of another type throws EaseMobException); type and bodies aren't kept.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        GroupChat
    }

    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private String from;
    private String to;

    private EMMessage() {
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
    }

    public void setChatType(ChatType chatType) {
    }

    public void addBody(TextMessageBody body) {
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (!attributes.containsKey(key) || (value != null && !(value instanceof String))) {
            throw new EaseMobException("no string attribute " + key);
        }
        return (String) value;
    }

    public synchronized int getIntAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (!(value instanceof Integer)) {
            throw new EaseMobException("no int attribute " + key);
        }
        return (Integer) value;
    }

    /** Sets the receiver: the user or group the message goes to. */
    public void setReceipt(String to) {
        this.to = to;
    }

    String getTo() {
        return to;
    }

    /** The sender; set when the message is sent or received (tests read it). */
    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }
}
