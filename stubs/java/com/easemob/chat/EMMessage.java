/*
 * Stand-in for the Easemob chat SDK's EMMessage (no registry serves it): a text message with its
 * sender, receiver and string attributes, kept in the app process.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT
    }

    public enum ChatType {
        Chat, ChatRoom
    }

    private TextMessageBody body;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage() {
    }

    /** A new outgoing message; only text messages exist here. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }
}
