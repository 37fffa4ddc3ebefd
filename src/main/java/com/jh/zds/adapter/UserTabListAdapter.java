package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.zds.R;

import java.util.Arrays;

/**
 * Menu rows of the user tabs: an icon named by the icons array (a drawable name) and a title.
 */
public class UserTabListAdapter extends BaseListAdapter<String> {
	private String[] names;
	private String[] icons;

	public UserTabListAdapter(Context context, String[] names, String[] icons) {
		super(context);
		this.names = names;
		this.icons = icons;
	}

	public void setList(String[] names) {
		setList(Arrays.asList(names));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_usertab_list, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_usertab_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_usertab_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position));
		// An icon name with no drawable of that name leaves the row without an icon.
		int icon = 0;
		if (icons != null && position < icons.length) {
			icon = mContext.getResources().getIdentifier(icons[position], "drawable", mContext.getPackageName());
		}
		holder.iv_icon.setImageResource(icon);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
