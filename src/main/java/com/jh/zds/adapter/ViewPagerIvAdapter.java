/*
 * Pages a fixed list of ImageViews. Each page is moved into the pager when it is created, and
 * tapping it opens SpaceImageDetailActivity2 with the matching network URL. The URL list is
 * matched by index and may be shorter than the view list.
 */
package com.jh.zds.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jh.zds.view.activity.SpaceImageDetailActivity2;

import java.util.List;

/**
 * Pages of a consultation's pictures; a tap opens the picture at url full screen.
 */
public class ViewPagerIvAdapter extends PagerAdapter {
	private Context mContext;
	private List<ImageView> views;
	private List<String> urls;

	public ViewPagerIvAdapter(Context context, List<ImageView> views, List<String> urls) {
		this.mContext = context;
		this.views = views;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// The page count comes from views, not urls.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = views.get(position);
		// A view can have only one parent; addView on a view still attached to another parent
		// throws IllegalStateException.
		if (iv.getParent() != null) {
			((ViewGroup) iv.getParent()).removeView(iv);
		}
		container.addView(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A page with no matching URL ignores taps.
				if (position < urls.size()) {
					Intent intent = new Intent(mContext, SpaceImageDetailActivity2.class);
					intent.putExtra("isnetwork", true);
					intent.putExtra("url", urls.get(position));
					mContext.startActivity(intent);
				}
			}
		});
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in views, ready to be added again.
		container.removeView((View) object);
	}
}
