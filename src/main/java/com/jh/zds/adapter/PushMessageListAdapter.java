/*
 * Lists stored push messages, showing each one's title and remarks. An unread mark shows unless
 * the message is flagged as read.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.db.table.MessageTable;

/**
 * Rows of the stored push messages: title, remarks and an unread mark.
 */
public class PushMessageListAdapter extends BaseListAdapter<MessageTable> {

	public PushMessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_push_message, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_push_message_title);
			holder.tv_body = (TextView) convertView.findViewById(R.id.item_push_message_body);
			holder.tv_unread = (TextView) convertView.findViewById(R.id.item_push_message_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageTable info = mList.get(position);
		holder.tv_title.setText(info.getTitle());
		holder.tv_body.setText(info.getRemarks());
		// Only an isRead value of 1 hides the mark; any other value, such as 0, shows it.
		holder.tv_unread.setVisibility(info.getIsRead() == 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_body, tv_unread;
	}
}
