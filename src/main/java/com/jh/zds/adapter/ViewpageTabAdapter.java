/*
 * Fills a list row from the InforList entry at its position in the inherited mList, reusing
 * recycled rows and the ViewHolder kept in their tag.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.model.InfoListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Article rows of the information tab: thumbnail, title and number of comments.
 */
public class ViewpageTabAdapter extends BaseListAdapter<InfoListModel.InforList> {

	public ViewpageTabAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row looks up its three views; a recycled row gets them back from its tag,
		// so every row returned here carries a ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_viewpagetab, null);
			holder = new ViewHolder();
			holder.iv_thum = (ImageView) convertView.findViewById(R.id.item_viewpagetab_iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_viewpagetab_title);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.item_viewpagetab_replyamount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoListModel.InforList info = mList.get(position);
		holder.tv_title.setText(info.getTitle());
		holder.tv_reply.setText("评论 " + info.getReplyAmount());
		// The shared ImageLoader must be initialised before this runs, which
		// MasterApplication.onCreate does at start.
		ImageLoader.getInstance().displayImage(info.getThumImgUrl(), holder.iv_thum,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_thum;
		TextView tv_title, tv_reply;
	}
}
