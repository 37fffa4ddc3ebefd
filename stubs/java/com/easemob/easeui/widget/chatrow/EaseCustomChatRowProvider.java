/*
 * Stand-in for EaseUI's EaseCustomChatRowProvider (no registry serves EaseUI): custom chat row
 * types; the stand-in chat list has only text rows, so it asks nothing of a provider.
 */
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
