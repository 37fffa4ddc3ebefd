/*
 * Setting pages installs an adapter that makes a new holder for each page and reports taps by
 * position. Setting pages or icons rebuilds the dots, so either may come first. Swipes and
 * automatic turns both pass through the page listener to move the highlighted dot.
 */
package com.jh.zds.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * A banner of pages, one per list item, each drawn by a holder from the creator, with a row of
 * page dots along its bottom. startTurning moves to the next page at a fixed interval, wrapping
 * from the last page to the first.
 */
public class ConvenientBanner<T> extends RelativeLayout {

	/**
	 * Draws one page.
	 */
	public interface Holder<T> {
		/**
		 * Called once for each page the pager creates, before UpdateUI.
		 */
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

		/**
		 * The RelativeLayout rule added to the dots' layout params.
		 */
		private final int rule;

		PageIndicatorAlign(int rule) {
			this.rule = rule;
		}
	}

	public enum Transformer {
		/** The pager's own sideways slide. */
		DefaultTransformer
	}

	/**
	 * The page list; it sets the number of dots and the modulus for turning.
	 */
	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	private List<T> mDatas;
	/**
	 * Two drawable ids: index 0 for the dots of hidden pages, index 1 for the dot of the shown
	 * page.
	 */
	private int[] mIndicatorIcons;
	/**
	 * Delay between turns in milliseconds, as postDelayed takes it.
	 */
	private long mTurningTime;

	private final Runnable mTurning = new Runnable() {
		@Override
		public void run() {
			if (mDatas != null && mDatas.size() > 0) {
				// With 3 pages on page 2, (2+1)%3 gives 0, so turning wraps to the first page.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mDatas.size());
			}
			// Reposts itself even with no pages, so the loop runs until stopTurning removes it.
			postDelayed(this, mTurningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		// The pager is added first, so the dots added later are drawn on top of it.
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		// 8dp converted to pixels; at density 2 this is 16px.
		params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(mIndicator, params);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> datas,
			final OnItemClickListener onItemClickListener) {
		// Kept for the dots and the turning loop, while the adapter reads the same list through
		// its captured datas.
		mDatas = datas;
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// A fresh holder for each page, because a holder such as NetworkImageHolderView
				// keeps its view in a field.
				Holder<T> holder = creator.createHolder();
				View page = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, datas.get(position));
				page.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickListener.onItemClick(position);
					}
				});
				// The page itself is returned as the key, which isViewFromObject matches by
				// identity and destroyItem removes.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Rebuilds the dots for the new page count; nothing is built until icons are also set.
		buildIndicator();
		return this;
	}

	/**
	 * @param icons the dot of a page that is not shown, then the dot of the shown page
	 */
	public ConvenientBanner<T> setPageIndicator(int[] icons) {
		mIndicatorIcons = icons;
		buildIndicator();
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		((LayoutParams) mIndicator.getLayoutParams()).addRule(align.rule);
		// Rules added to existing params take effect only after a new layout pass.
		mIndicator.requestLayout();
		return this;
	}

	/**
	 * DefaultTransformer is the pager's own slide, so there is nothing to add.
	 */
	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		return this;
	}

	public void startTurning(long turningTime) {
		mTurningTime = turningTime;
		// Removing the pending run first keeps a second startTurning from starting a second loop
		// that would turn twice as often.
		removeCallbacks(mTurning);
		postDelayed(mTurning, turningTime);
	}

	public void stopTurning() {
		removeCallbacks(mTurning);
	}

	private void buildIndicator() {
		// Cleared first, so a rebuild never keeps dots from an earlier page count.
		mIndicator.removeAllViews();
		if (mIndicatorIcons == null || mDatas == null) {
			return;
		}
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = margin;
			params.rightMargin = margin;
			mIndicator.addView(dot, params);
		}
		// Highlights the page the pager is on now, which is page 0 right after the adapter is set.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// The dot at the shown position gets icons[1] and every other dot gets icons[0].
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i)).setImageResource(mIndicatorIcons[i == position ? 1 : 0]);
		}
	}
}
