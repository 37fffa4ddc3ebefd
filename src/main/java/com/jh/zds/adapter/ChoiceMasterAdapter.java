/*
 * Binds each master in the list to a row showing avatar, name, profile, up to three service tags,
 * a price, balance, trade count, badges and online status, and lets the user tick up to four
 * masters. The ticked masters live in MasterList, keyed by user id as a string with the formatted
 * nickname as value. getView reads this map to restore each recycled row's checkbox, and the
 * checkbox click handler adds or removes entries. Callers read the current selection through
 * getMasterList, which returns the live map field itself.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.utils.MyImageLoaderUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.MasterModel;
import com.jh.zds.view.widget.XCRoundRectImageView;
import com.nUtils.Utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class ChoiceMasterAdapter extends BaseListAdapter<MasterModel> {
	private Context mContext;
	/**
	 * Selected masters, user id string to nickname. Every row shares this map, so selections
	 * survive view recycling. The click handler caps it at four entries.
	 */
	private Map<String, String> MasterList = new HashMap<String, String>();
	/**
	 * Fixed at construction. When false the checkbox is hidden, but its checked state is still set
	 * from the selection map.
	 */
	private boolean isshowcheckbox;

	public ChoiceMasterAdapter(Context mContext, boolean isshowcheckbox) {
		super(mContext);
		this.mContext = mContext;
		this.isshowcheckbox = isshowcheckbox;
	}

	/**
	 * 返回已选大师的集合（用户ID -> 昵称）
	 * 
	 * @return 已选大师
	 */
	public Map<String, String> getMasterList() {
		return MasterList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choicemaster_list, null);
			holder = new ViewHolder();
			holder.anniu = (LinearLayout) convertView.findViewById(R.id.anniu);
			holder.iv_head_portrait = (XCRoundRectImageView) convertView.findViewById(R.id.item_choicemaster_iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_choicemaster_name);
			holder.tv_body = (TextView) convertView.findViewById(R.id.item_choicemaster_body);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.item_choicemaster_state_iv);
			holder.tv_state = (TextView) convertView.findViewById(R.id.item_choicemaster_state_tv);
			holder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
			holder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
			holder.tv_three = (TextView) convertView.findViewById(R.id.tv_three);
			holder.lv_one = (LinearLayout) convertView.findViewById(R.id.lv_one);
			holder.lv_two = (LinearLayout) convertView.findViewById(R.id.lv_two);
			holder.lv_three = (LinearLayout) convertView.findViewById(R.id.lv_three);
			holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			holder.tv_minimum_amount = (TextView) convertView.findViewById(R.id.minimum_amount);
			holder.tv_order = (TextView) convertView.findViewById(R.id.order);
			holder.cb_ischoice = (CheckBox) convertView.findViewById(R.id.item_choicemaster_ischoice);
			holder.iv_master_level = (ImageView) convertView.findViewById(R.id.iv_master_level);
			holder.iv_master_vip = (ImageView) convertView.findViewById(R.id.tv_ones);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MasterModel info = mList.get(position);
		// The checked state comes from the shared map, not from the reused view, so a recycled
		// checkbox never keeps the previous row's tick.
		if (MasterList.containsKey("" + info.getUserId())) {
			holder.cb_ischoice.setChecked(true);
		} else {
			holder.cb_ischoice.setChecked(false);
		}
		if (isshowcheckbox) {
			holder.cb_ischoice.setVisibility(View.VISIBLE);
		} else {
			holder.cb_ischoice.setVisibility(View.GONE);
		}
		// 特殊项目数量
		int price = 0;
		// price ends as the first service's price in the smallest unit, and stays 0 when there are
		// no services. With one service the second and third tag slots are hidden; with two, only
		// the third. The loop below then shows each slot whose service name is non-empty.
		if (info.getmmsService() != null && info.getmmsService().size() == 1) {
			holder.lv_two.setVisibility(View.GONE);
			holder.lv_three.setVisibility(View.GONE);
		}
		if (info.getmmsService() != null && info.getmmsService().size() == 2) {
			holder.lv_three.setVisibility(View.GONE);
		}
		// 特殊项目
		if (info.getmmsService() != null && !info.getmmsService().equals("")) {
			if (info.getmmsService().size() != 0) {
				// Only the first three services get a slot; index 3 and above fall to default and
				// are skipped.
				for (int i = 0; i < info.getmmsService().size(); i++) {
					// This reads index 0 on every pass, so the price shown is always the first
					// service's, whatever the count.
					price = info.getmmsService().get(0).getPrice();
					switch (i) {
					case 0:
						if (info.getmmsService().get(i).getServiceName() != null
								&& !info.getmmsService().get(i).getServiceName().toString().equals("")) {
							holder.lv_one.setVisibility(View.VISIBLE);
							holder.tv_one.setText(info.getmmsService().get(i).getServiceName().toString());
						}
						break;
					case 1:
						if (info.getmmsService().get(i).getServiceName() != null
								&& !info.getmmsService().get(i).getServiceName().toString().equals("")) {
							holder.lv_two.setVisibility(View.VISIBLE);
							holder.tv_two.setText(info.getmmsService().get(i).getServiceName().toString());
						}
						break;
					case 2:
						if (info.getmmsService().get(i).getServiceName() != null
								&& !info.getmmsService().get(i).getServiceName().toString().equals("")) {
							holder.lv_three.setVisibility(View.VISIBLE);
							holder.tv_three.setText(info.getmmsService().get(i).getServiceName().toString());
						}
						break;
					default:
						break;
					}

				}
			} else {
				// An empty service list hides all three tag slots.
				holder.lv_one.setVisibility(View.GONE);
				holder.lv_two.setVisibility(View.GONE);
				holder.lv_three.setVisibility(View.GONE);
			}
		} else {
			holder.lv_one.setVisibility(View.GONE);
			holder.lv_two.setVisibility(View.GONE);
			holder.lv_three.setVisibility(View.GONE);
		}

		holder.tv_name.getPaint().setFakeBoldText(true);// 加粗
		holder.tv_name.setText(StringUtil.FormatData(info.getNickname()));
		holder.tv_body.setText(info.getProfile());
		// 设置余额
		holder.tv_balance.setText("余额：" + info.getBalance() / 100);
		// price is an int, so the division drops the fraction: a price of 1999 shows as "￥19/".
		holder.tv_minimum_amount.setText("￥" + (price / 100) + "/");
		// A missing or empty order amount is shown as zero trades.
		if (info.getOrderAmount() == null || info.getOrderAmount().equals("")) {
			holder.tv_order.setText("0 " + " 人已交易");
		} else {
			holder.tv_order.setText(info.getOrderAmount() + " 人已交易");
		}
		// Type 1 hides the badge, and types 2 and 3 show different badge images. Any other value
		// leaves the badge as the reused view had it.
		switch (info.getType()) {
		case 1:
			holder.iv_master_vip.setVisibility(View.GONE);
			break;
		case 2:
			holder.iv_master_vip.setVisibility(View.VISIBLE);
			holder.iv_master_vip.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_station_master));
			break;
		case 3:
			holder.iv_master_vip.setVisibility(View.VISIBLE);
			holder.iv_master_vip
					.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_strongly_recommended));
			break;
		default:
			break;
		}
		// Status 0, 1 and 2 pick the closed, open and busy icon and text. Other values change
		// neither view.
		switch (info.getStatus()) {
		case 0:
			holder.iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_offline));
			holder.tv_state.setText("即时通信已关闭");
			break;
		case 1:
			holder.iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.online_status_bar_blue));
			holder.tv_state.setText("即时通信已开启");
			break;
		case 2:
			holder.iv_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.online_status_bar_pink));
			holder.tv_state.setText("忙碌中");
			break;
		default:
			break;
		}
		// Level codes 0 to 3 map to the masterlevel1 to masterlevel4 drawables in order.
		switch (info.getDsdj()) {
		case 0:
			holder.iv_master_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.masterlevel1));
			break;
		case 1:
			holder.iv_master_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.masterlevel2));
			break;
		case 2:
			holder.iv_master_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.masterlevel3));
			break;
		case 3:
			holder.iv_master_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.masterlevel4));
			break;
		default:
			break;
		}
		TLog.error("ssss" + info.getHeadPhotoUrl());

		// The listener sets the loaded bitmap on the view only when the URI is non-blank; its
		// other callbacks do nothing.
		ImageLoader.getInstance().displayImage(info.getHeadPhotoUrl(), holder.iv_head_portrait,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (StringUtils.isNotBlank(imageUri)) {
							ImageView imageView = (ImageView) view;
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});

		// The handler is rebuilt on every bind and captures this row's model, so it always toggles
		// the master now shown in the row.
		holder.cb_ischoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This uses the same id-string key as the bind-time check, so a tick stays
				// consistent after scrolling.
				if (MasterList.containsKey("" + info.getUserId())) {
					MasterList.remove("" + mList.get(position).getUserId());
				} else {
					// A fifth pick is refused. The toast shows, and the box (already ticked by the
					// click) is unticked so it matches the map.
					if (MasterList.size() < 4) {
						MasterList.put("" + mList.get(position).getUserId(), StringUtil.FormatData(info.getNickname()));
					} else {
						ToastUtils.showToast(mContext, "最多选择4个大师！");
						((CheckBox) view).setChecked(false);
					}
				}
			}
		});
		ImageLoader.getInstance().displayImage(info.getHeadPhotoUrl(), holder.iv_head_portrait,
				MyImageLoaderUtils.getOptions(R.drawable.user_name_image));
		return convertView;
	}

	/**
	 * Caches a row's child views so lookups happen once per inflated row; it is stored in the
	 * row's tag.
	 */
	class ViewHolder {
		LinearLayout anniu;
		XCRoundRectImageView iv_head_portrait;
		ImageView iv_star, iv_master_level, iv_master_vip;
		ImageView iv_state;
		TextView tv_name;
		TextView tv_body;
		TextView tv_state;
		TextView tv_intoroom;
		TextView tv_one, tv_two, tv_three;
		TextView tv_balance, tv_minimum_amount, tv_order;
		CheckBox cb_ischoice;
		LinearLayout lv_one, lv_two, lv_three;
	}
}
