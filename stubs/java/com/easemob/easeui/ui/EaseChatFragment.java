/*
 * Stand-in for EaseUI's EaseChatFragment (no registry serves EaseUI), built in code: the messages of
 * the conversation with the "userId" argument in a list (own ones on the right, each with the
 * sender's nickname attribute or name) over an input menu whose typed text is sent to that user.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.common.Commons;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment {
    private EaseChatFragmentListener chatFragmentListener;
    private String toChatUsername;
    private EMConversation conversation;
    private ListView listView;
    private ArrayAdapter<EMMessage> adapter;

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the "userId" argument is read, so every chat is one-to-one here; EaseUI also reads
        // a chat type argument.
        toChatUsername = getArguments().getString("userId");
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<EMMessage>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
                EMMessage message = getItem(position);
                String from = message.getFrom() != null ? message.getFrom() : "";
                boolean own = from.equals(EMChatManager.getInstance().getCurrentUser());
                String name = message.getStringAttribute(Commons.EaseUiNickName, "");
                row.setText(TextUtils.concat(name.length() > 0 ? name : from, "：",
                        EaseSmileUtils.getSmiledText(getContext(), message.getBody().getMessage())));
                row.setGravity(own ? Gravity.END : Gravity.START);
                row.setPadding(24, 12, 24, 12);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null) {
                    // The listener's boolean result is dropped in this stub, while EaseUI uses it
                    // to decide whether its default bubble handling runs.
                    chatFragmentListener.onMessageBubbleClick(adapter.getItem(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(adapter.getItem(position));
                }
                return true;
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        EaseChatInputMenu inputMenu = new EaseChatInputMenu(getActivity());
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                if (content.trim().length() > 0) {
                    sendTextMessage(content);
                }
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }
        });
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void onBackPressed() {
        // Always finishes the activity, unlike EaseUI, which first closes an open input menu
        // panel.
        getActivity().finish();
    }

    private void sendTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMChatManager.getInstance().sendMessage(message, null);
        refresh();
    }

    /**
     * The list rereads the conversation only on resume and after a send; EaseUI also refreshes it
     * as messages arrive.
     */
    private void refresh() {
        adapter.clear();
        adapter.addAll(conversation.getAllMessages());
        listView.setSelection(adapter.getCount() - 1);
    }

    public interface EaseChatFragmentListener {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
