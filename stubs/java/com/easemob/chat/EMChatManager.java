/*
 * Stand-in for the Easemob chat SDK's EMChatManager (no registry serves it; there is no chat
 * server): login succeeds locally, and each user's conversations and sent messages are kept in the
 * app process, the one with the latest sent message last.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Map<String, EMConversation>> users = new HashMap<String, Map<String, EMConversation>>();
    private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        synchronized (this) {
            currentUser = userName;
            conversations = users.get(userName);
            if (conversations == null) {
                conversations = new LinkedHashMap<String, EMConversation>();
                users.put(userName, conversations);
            }
        }
        callBack.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations = new LinkedHashMap<String, EMConversation>();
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
            EMConversation conversation = getConversation(message.getTo());
            conversations.remove(message.getTo());
            conversations.put(message.getTo(), conversation);
            conversation.addMessage(message);
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
