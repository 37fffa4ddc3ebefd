/*
 * Lists a master's services with name, introduction and a price divided by 100 for display. When
 * isshow is on, each row's check box adds or removes the service id in choicemap, and choicemap
 * also decides which boxes are drawn as checked.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a master's services: name, introduction and price (kept in fen, shown in coins). With
 * setIsshow(true) each row has a check box; the checked service ids, in the order checked, are
 * the live list getChoicemap().
 */
public class ServiceListAdapter extends BaseListAdapter<ServiceModel.Service> {
	private boolean isshow;
	/**
	 * Ids are kept as strings in the order they were checked; unchecking removes them.
	 */
	private List<String> choicemap = new ArrayList<String>();

	public ServiceListAdapter(Context context) {
		super(context);
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public List<String> getChoicemap() {
		return choicemap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_service_list, null);
			holder = new ViewHolder();
			holder.cb_choice = (CheckBox) convertView.findViewById(R.id.item_service_cb);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_service_name);
			holder.tv_body = (TextView) convertView.findViewById(R.id.item_service_body);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_service_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ServiceModel.Service info = mList.get(position);
		holder.tv_name.setText(info.getServiceName());
		holder.tv_body.setText(info.getIntroduction());
		// The stored price is divided by 100: 2000 shows "￥20".
		holder.tv_price.setText("￥" + info.getPrice() / 100);
		// isshow is read only at bind time, so after setIsshow the rows already shown change only
		// after notifyDataSetChanged.
		holder.cb_choice.setVisibility(isshow ? View.VISIBLE : View.GONE);
		// Checked state comes from choicemap, so recycled rows show their own service's state.
		holder.cb_choice.setChecked(choicemap.contains("" + info.getServiceId()));
		holder.cb_choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					choicemap.add("" + info.getServiceId());
				} else {
					// remove(Object) removes the first equal string, which is this service's id.
					choicemap.remove("" + info.getServiceId());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox cb_choice;
		TextView tv_name, tv_body, tv_price;
	}
}
