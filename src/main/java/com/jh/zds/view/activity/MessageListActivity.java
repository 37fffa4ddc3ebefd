/*
 * Lists the chat SDK's conversations by their map keys in a plain one-line list and shows the
 * empty view when there are none. The list is rebuilt in onResume rather than initData, so coming
 * back from a chat shows conversations started there. A tap passes the row's name to ChatActivity
 * with empty strings and a null order.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的消息: the user's chat conversations, newest first, one row per chat partner; a row opens that chat.
 */
public class MessageListActivity extends BaseActivity {
	@ViewInject(R.id.ac_messagelist_list)
	private ListView listView;
	private List<String> userNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, MessageListActivity.class));
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_messagelist);
		// Rows reuse the single-line item layout of the city picker.
		adapter = new ArrayAdapter<String>(this, R.layout.item_choice_city, userNames);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.ac_messagelist_empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight onto userNames because this plain ListView has no header
				// row.
				ChatActivity.launch(MessageListActivity.this, userNames.get(position), "", "", null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		userNames.clear();
		// Only the keys of the conversation map become rows.
		userNames.addAll(EMChatManager.getInstance().getAllConversations().keySet());
		// Reverses the keys in the order the map gave them.
		Collections.reverse(userNames);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("我的消息");
	}

	@Override
	public void AcdoError(String message, Object obj) {
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
	}
}
