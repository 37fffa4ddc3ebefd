/*
 * Stand-in for the app's EaseUI EaseChatInputMenu (no registry serves EaseUI), built in code: the
 * primary menu (text, emoji key, send) over the emoji panel, hidden until the emoji key opens it.
 * Used in the app's layouts, so it has the (Context, AttributeSet) constructor.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenu;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    private final EaseChatPrimaryMenu primaryMenu;
    private final EaseEmojiconMenu emojiconMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        primaryMenu = new EaseChatPrimaryMenu(context, this);
        emojiconMenu = new EaseEmojiconMenu(context);
        emojiconMenu.setVisibility(GONE);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                primaryMenu.onEmojiconInput(emojicon.getEmojiText());
            }

            @Override
            public void onDeleteImageClicked() {
                primaryMenu.onEmojiconDeleteEvent();
            }
        });
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(emojiconMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Fills the emoji panel; null means the default emoji set. */
    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        emojiconMenu.init(emojiconGroupList);
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public EaseChatPrimaryMenu getEaseChatPrimaryMenu() {
        return primaryMenu;
    }

    public View getEmojiconMenu() {
        return emojiconMenu;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    void onSendMessage(String content) {
        if (listener != null) {
            listener.onSendMessage(content);
        }
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
