package com.jh.zds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.view.activity.Main_Web_Activity;

import java.util.Arrays;

/**
 * Tool grid of the home page. hot is the 1-based position of the item drawn as the hot one.
 * type picks the grid's pages: 1 the charting tools (no pages yet), 2 the fortune tools, whose
 * pages are opened in order of the items.
 */
public class MainGridViewAdapter extends BaseListAdapter<String> {
	private int hot;
	private int type;

	public MainGridViewAdapter(Context context, String hot, int type) {
		super(context);
		this.hot = StringUtil.toInt(hot);
		this.type = type;
	}

	public void setList(String[] names) {
		setList(Arrays.asList(names));
	}

	protected String[] getUrls(int type) {
		if (type == 2) {
			return new String[] { Urls.bzsm, Urls.ssscy, Urls.Cgsm, Urls.Qsss, Urls.sxys, Urls.bzhh, Urls.hmxj, Urls.cpjx };
		}
		return null;
	}

	protected void openItem(int position) {
		String[] urls = getUrls(type);
		if (urls != null && position < urls.length) {
			Main_Web_Activity.launch(mContext, urls[position], mList.get(position), "", "");
		} else {
			ToastUtils.showToast(mContext, "功能尚未发布，敬请期待");
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_gridview, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.item_main_gridview_tv);
		tv_name.setText(mList.get(position));
		tv_name.setTextColor(mContext.getResources().getColor(position + 1 == hot ? R.color.bg_title : R.color.text_black));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(position);
			}
		});
		return convertView;
	}
}
