/*
 * Stand-in for the app's EaseUI EaseChatPrimaryMenu (no registry serves EaseUI), built in code: the
 * text field, the emoji key (open/close the emoji panel; isShow is true while it is open, and the
 * key then reads as a keyboard) and the send button. There is no voice mode.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;

public class EaseChatPrimaryMenu extends LinearLayout {
    public boolean isShow;
    private final EditText editText;
    private final TextView faceView;

    EaseChatPrimaryMenu(Context context, final EaseChatInputMenu inputMenu) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        faceView = new TextView(context);
        faceView.setTextSize(24);
        faceView.setPadding(16, 0, 16, 0);
        faceView.setText("\u263A");
        faceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = !isShow;
                faceView.setText(isShow ? "\u2328" : "\u263A");
                inputMenu.getEmojiconMenu().setVisibility(isShow ? VISIBLE : GONE);
            }
        });
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                inputMenu.onSendMessage(content);
            }
        });
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(faceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The stand-in has no voice mode to hide; the menu is text only. */
    public void setModeVoiceGone() {
    }

    public EditText getEditText() {
        return editText;
    }

    void onEmojiconInput(String emojiText) {
        int cursor = Math.max(editText.getSelectionStart(), 0);
        Editable text = editText.getText();
        String typed = text.subSequence(0, cursor) + emojiText + text.subSequence(cursor, text.length());
        editText.setText(EaseSmileUtils.getSmiledText(getContext(), typed), TextView.BufferType.SPANNABLE);
        editText.setSelection(cursor + emojiText.length());
    }

    void onEmojiconDeleteEvent() {
        if (editText.getText().length() > 0) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }
}
