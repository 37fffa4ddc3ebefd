/*
 * Binds each comment to a row showing the commenter's avatar, name, emoji-rendered text, a short
 * relative time and the client model. Views are reused through a ViewHolder kept in the row's tag.
 * Tapping the avatar opens the master details screen for that commenter's user id.
 */
package com.jh.zds.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseSmileUtils;
import com.jh.zds.R;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.model.CommentListModel;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("InflateParams")
public class CommentListAdapter extends BaseListAdapter<CommentListModel.CommentList> {

	public CommentListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_commentlist, null);
			holder = new ViewHolder();
			holder.iv_head_portrait = (XCRoundRectImageView) convertView.findViewById(R.id.item_commentlist_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_commentlist_name);
			holder.tv_body = (TextView) convertView.findViewById(R.id.item_commentlist_body);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_commentlist_time);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.item_commentlist_phonetype);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentListModel.CommentList info = mList.get(position);

		holder.tv_name.setText(info.getFromUser());
		// Converts emoji codes in the comment into a Spannable holding images. The text is then
		// set with the SPANNABLE buffer type so those spans are kept.
		Spannable span = EaseSmileUtils.getSmiledText(mContext, info.getComment());
		holder.tv_body.setText(span, TextView.BufferType.SPANNABLE);
		holder.tv_time.setText(TimeZoneUtil.TimeDifference_short(info.getCreateTime()));

		holder.tv_phone.setText(info.getClientModel());
		// The listener is rebuilt on each bind, so it captures the model now shown in this
		// recycled row rather than an earlier one.
		holder.iv_head_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MasterDetailsActivity.launch(getContext(), info.getUserId());
			}
		});

		ImageLoader.getInstance().displayImage(info.getHeadPhotoUrl(), holder.iv_head_portrait,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
		return convertView;
	}

	class ViewHolder {
		XCRoundRectImageView iv_head_portrait;
		TextView tv_name, tv_body, tv_time, tv_phone;
	}
}
