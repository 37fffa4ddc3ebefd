/*
 * Stand-in for the Easemob chat SDK's EMChatManager (no registry serves it; there is no chat
 * server): login succeeds locally, and conversations and sent messages are kept in the app process.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        synchronized (this) {
            currentUser = userName;
        }
        callBack.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations.clear();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The conversations are already in memory; there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** Sends as the logged-in user: the message lands in the receiver's conversation. */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        synchronized (this) {
            message.setFrom(currentUser);
            getConversation(message.getTo()).addMessage(message);
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
