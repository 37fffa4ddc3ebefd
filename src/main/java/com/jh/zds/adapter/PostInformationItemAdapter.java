/*
 * Grid of consult types for the posting form. The selected type, marked by getIsChoice, is drawn
 * with the title colour background and white text; the others use the page background and black
 * text.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.model.InforTypeModel;

/**
 * Consult-type grid of the posting form; the chosen type is drawn selected.
 */
public class PostInformationItemAdapter extends BaseListAdapter<InforTypeModel.InforType> {

	public PostInformationItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_postinformation_item, null);
		}
		tv_name = (TextView) convertView.findViewById(R.id.item_postinformation_item_tv);
		InforTypeModel.InforType info = mList.get(position);
		tv_name.setText(info.getTypeName());
		// Both colours are set from getIsChoice on every bind. To change the selection, the caller
		// sets the flags and calls notifyDataSetChanged.
		tv_name.setBackgroundColor(mContext.getResources().getColor(info.getIsChoice() ? R.color.bg_title : R.color.bg_page));
		tv_name.setTextColor(mContext.getResources().getColor(info.getIsChoice() ? android.R.color.white : R.color.text_black));
		return convertView;
	}
}
