/*
 * Builds five star ImageViews in a row, all off at first. A tap lights that star and the ones
 * before it, then passes the star's number to the listener if one is set.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Five stars; tapping a star sets the rating to its number and tells the listener.
 */
public class RatingBar extends LinearLayout {
	private static final int STARS = 5;
	private OnRatingChangeListener mOnRatingChangeListener;

	public interface OnRatingChangeListener {
		void onRatingChange(int RatingCount);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 1; i <= STARS; i++) {
			// A final copy is needed for the anonymous listener; counting from 1 means the third
			// star reports 3.
			final int count = i;
			ImageView star = new ImageView(context);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setStar(count);
					if (mOnRatingChangeListener != null) {
						mOnRatingChangeListener.onRatingChange(count);
					}
				}
			});
			addView(star);
		}
		// Every star starts off; setStar(0) does not notify the listener.
		setStar(0);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		mOnRatingChangeListener = listener;
	}

	/**
	 * Lights the first starCount stars.
	 */
	public void setStar(int starCount) {
		// Example: setStar(3) lights children 0, 1 and 2. Values of 5 or more light all stars, 0
		// or less none, and calling it directly never notifies the listener.
		for (int i = 0; i < STARS; i++) {
			((ImageView) getChildAt(i)).setImageResource(
					i < starCount ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
		}
	}
}
