/*
 * Stand-in for the Easemob chat SDK's TextMessageBody (no registry serves it): the text of a chat
 * message.
 */
package com.easemob.chat;

public class TextMessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
