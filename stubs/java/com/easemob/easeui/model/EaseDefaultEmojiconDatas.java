/*
 * Stand-in for EaseUI's EaseDefaultEmojiconDatas (no registry serves EaseUI): the default emoji set,
 * each a text code shown as a Unicode emoji.
 */
package com.easemob.easeui.model;

import com.easemob.easeui.domain.EaseEmojicon;

public class EaseDefaultEmojiconDatas {
    private static final String[] CODES = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[惊讶]", "[害羞]", "[亲亲]",
            "[酷]", "[睡]", "[疑问]", "[赞]", "[握手]", "[鼓掌]", "[爱心]", "[玫瑰]", "[祈祷]"};
    private static final String[] GLYPHS = {"\uD83D\uDE0A", "\uD83D\uDE04", "\uD83D\uDE22", "\uD83D\uDE20",
            "\uD83D\uDE2E", "\uD83D\uDE33", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE34", "\u2753",
            "\uD83D\uDC4D", "\uD83E\uDD1D", "\uD83D\uDC4F", "\u2764", "\uD83C\uDF39", "\uD83D\uDE4F"};

    public static EaseEmojicon[] getData() {
        EaseEmojicon[] data = new EaseEmojicon[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            data[i] = new EaseEmojicon(CODES[i], GLYPHS[i]);
        }
        return data;
    }
}
