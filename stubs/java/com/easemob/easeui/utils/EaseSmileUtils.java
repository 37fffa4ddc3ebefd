/*
 * Stand-in for EaseUI's EaseSmileUtils (no registry serves EaseUI): shows each default emoji code in
 * a text as its emoji glyph; the text itself keeps the codes.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;

public class EaseSmileUtils {
    private static final EaseEmojicon[] EMOJICONS = EaseDefaultEmojiconDatas.getData();

    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        for (EaseEmojicon emojicon : EMOJICONS) {
            String code = emojicon.getEmojiText();
            for (int start = plain.indexOf(code); start >= 0; start = plain.indexOf(code, start + code.length())) {
                // Each code is drawn as Unicode glyph text and the context goes unused, whereas
                // EaseUI sets image spans with drawables.
                spannable.setSpan(new GlyphSpan(emojicon.getGlyph()), start, start + code.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** Draws the glyph in place of the code it spans. */
    private static class GlyphSpan extends ReplacementSpan {
        private final String glyph;

        GlyphSpan(String glyph) {
            this.glyph = glyph;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }
}
