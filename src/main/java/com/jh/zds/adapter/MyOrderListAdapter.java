/*
 * Lists orders. Each row shows the service, the price with the "卦币" unit, the master and customer
 * names, the time and a status text. The complaint link appears only to the order's own customer
 * while the status is at most 1. A tap opens OrderComplaintActivity with that order's parties and
 * number.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.model.MyOrderModel;
import com.jh.zds.view.activity.OrderComplaintActivity;

/**
 * Order rows: service, price, master and customer, time and status; the customer can complain
 * about an unfinished or finished order. The context must be an activity.
 */
public class MyOrderListAdapter extends BaseListAdapter<MyOrderModel.Order> {

	public MyOrderListAdapter(Context context) {
		super(context);
	}

	/**
	 * Maps the status code to its label: 0 unfinished, 1 finished, 8 to 10 the complaint states.
	 * Any other code, such as 2, shows blank.
	 */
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
			holder.tv_complaint = (TextView) convertView.findViewById(R.id.item_myorder_complaint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyOrderModel.Order order = mList.get(position);
		holder.tv_service.setText(StringUtil.FormatData(order.getServiceName()));
		// The price is shown as stored, followed by the unit, with no scaling.
		holder.tv_price.setText(order.getServicePrice() + "卦币");
		holder.tv_names.setText("大师：" + StringUtil.FormatData(order.getMasterName()) + "    客户："
				+ StringUtil.FormatData(order.getMemberName()));
		holder.tv_time.setText(StringUtil.FormatData(order.getCreateTime()));
		holder.tv_status.setText(statusText(order.getStatus()));
		// Status 0 or 1 qualifies, and the signed-in user must be the order's member. For example,
		// an order with status 8 (complaint pending) hides the link even for its customer.
		boolean complainable = order.getStatus() <= 1
				&& order.getMemberId() == MasterApplication.context().getmUser().getUserId();
		holder.tv_complaint.setVisibility(complainable ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind so a recycled row opens the order it currently
		// shows.
		holder.tv_complaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderComplaintActivity.launch(mContext, order.getMasterId(), order.getMasterName(), order.getMemberId(),
						order.getMemberName(), order.getOrderNo(), 1);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_service, tv_price, tv_names, tv_time, tv_status, tv_complaint;
	}
}
