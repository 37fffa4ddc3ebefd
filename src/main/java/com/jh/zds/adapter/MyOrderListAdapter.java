package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.model.MyOrderModel;

/**
 * Order rows: service, price, master and customer, time and status.
 */
public class MyOrderListAdapter extends BaseListAdapter<MyOrderModel.Order> {

	public MyOrderListAdapter(Context context) {
		super(context);
	}

	private String statusText(int status) {
		switch (status) {
		case 0:
			return "未完成";
		case 1:
			return "已完成";
		case 8:
			return "投诉中";
		case 9:
			return "投诉成功";
		case 10:
			return "投诉失败";
		default:
			return "";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myorder_list, null);
			holder = new ViewHolder();
			holder.tv_service = (TextView) convertView.findViewById(R.id.item_myorder_service);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_myorder_price);
			holder.tv_names = (TextView) convertView.findViewById(R.id.item_myorder_names);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_myorder_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.item_myorder_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrderModel.Order order = mList.get(position);
		holder.tv_service.setText(StringUtil.FormatData(order.getServiceName()));
		holder.tv_price.setText(order.getServicePrice() + "卦币");
		holder.tv_names.setText("大师：" + StringUtil.FormatData(order.getMasterName()) + "    客户："
				+ StringUtil.FormatData(order.getMemberName()));
		holder.tv_time.setText(StringUtil.FormatData(order.getCreateTime()));
		holder.tv_status.setText(statusText(order.getStatus()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_service, tv_price, tv_names, tv_time, tv_status;
	}
}
