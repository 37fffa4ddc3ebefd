/*
 * Stand-in for EaseUI's EaseEmojiconMenuBase (no registry serves EaseUI): an emoji panel that tells
 * its listener which emoji was picked or that delete was pressed.
 */
package com.easemob.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.easemob.easeui.domain.EaseEmojicon;

public class EaseEmojiconMenuBase extends LinearLayout {
    protected EaseEmojiconMenuListener listener;

    public EaseEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);

        void onDeleteImageClicked();
    }
}
