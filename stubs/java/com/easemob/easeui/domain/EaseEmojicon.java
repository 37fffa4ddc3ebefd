/*
 * Stand-in for EaseUI's EaseEmojicon (no registry serves EaseUI): an emoji as its text code (what
 * is typed and stored, e.g. "[微笑]") and the glyph shown for it.
 */
package com.easemob.easeui.domain;

public class EaseEmojicon {
    private final String emojiText;
    private final String glyph;

    public EaseEmojicon(String emojiText, String glyph) {
        this.emojiText = emojiText;
        this.glyph = glyph;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getGlyph() {
        return glyph;
    }
}
