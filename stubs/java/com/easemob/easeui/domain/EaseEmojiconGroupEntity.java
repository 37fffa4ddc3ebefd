/*
 * Stand-in for EaseUI's EaseEmojiconGroupEntity (no registry serves EaseUI): a group of emojis with
 * the drawable of its tab in the emoji menu (0 for none).
 */
package com.easemob.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private final int icon;
    private final List<EaseEmojicon> emojiconList;

    public EaseEmojiconGroupEntity(int icon, List<EaseEmojicon> emojiconList) {
        this.icon = icon;
        this.emojiconList = emojiconList;
    }

    public int getIcon() {
        return icon;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }
}
