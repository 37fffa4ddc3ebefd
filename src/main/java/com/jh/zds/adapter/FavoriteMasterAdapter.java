/*
 * Lists favourite masters. Each row shows a round head picture loaded by ImageLoader, the nickname
 * and the profile. The check box is shown or hidden according to the flag given to the
 * constructor.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.model.FavoriteMastersModel;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of the favourite masters: head, name and profile; the check box shows only when asked.
 */
public class FavoriteMasterAdapter extends BaseListAdapter<FavoriteMastersModel.FavoriteMaster> {
	/**
	 * Fixed at construction; there is no setter, so changing it needs a new adapter.
	 */
	private boolean isshowcheckbox;

	public FavoriteMasterAdapter(Context context, boolean isshowcheckbox) {
		super(context);
		this.isshowcheckbox = isshowcheckbox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first inflation finds the row's views once and keeps them in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_favorite_master, null);
			holder = new ViewHolder();
			holder.iv_head = (XCRoundRectImageView) convertView.findViewById(R.id.item_favorite_master_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_favorite_master_name);
			holder.tv_body = (TextView) convertView.findViewById(R.id.item_favorite_master_body);
			holder.cb_choice = (CheckBox) convertView.findViewById(R.id.item_favorite_master_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavoriteMastersModel.FavoriteMaster info = mList.get(position);
		holder.tv_name.setText(StringUtil.FormatData(info.getNickname()));
		holder.tv_body.setText(StringUtil.FormatData(info.getProfile()));
		// Visibility is set on every bind because recycled rows keep whatever the last bind left.
		holder.cb_choice.setVisibility(isshowcheckbox ? View.VISIBLE : View.GONE);
		// The image loads asynchronously, with options built around the user_name_image drawable.
		ImageLoader.getInstance().displayImage(info.getHeadPhotoUrl(), holder.iv_head,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
		return convertView;
	}

	class ViewHolder {
		XCRoundRectImageView iv_head;
		TextView tv_name, tv_body;
		CheckBox cb_choice;
	}
}
