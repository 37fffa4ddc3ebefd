package com.jh.zds.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.zds.R;

import java.util.List;

/**
 * A row of tab titles over a ViewPager, with a line under the current one that follows the
 * pager's scrolling. Tapping a title selects its page.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {
	private final Paint mPaint = new Paint();
	private ViewPager mPager;
	/**
	 * Where the line is, in pages: 1.5 is halfway between the second and the third title.
	 */
	private float mPosition;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mPaint.setColor(getResources().getColor(R.color.bg_title));
	}

	public void init(int startPos, List<? extends BaseTabInfo<?>> tabs, ViewPager pager) {
		mPager = pager;
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView title = new TextView(getContext());
			title.setText(tabs.get(i).getName());
			title.setGravity(Gravity.CENTER);
			title.setTag(i);
			title.setOnClickListener(this);
			addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		onSwitched(startPos);
	}

	@Override
	public void onClick(View v) {
		mPager.setCurrentItem((Integer) v.getTag());
	}

	/**
	 * @param scrollX the pager's scroll offset: (page width + page margin) * page + offset
	 */
	public void onScrolled(int scrollX) {
		int pageWidth = mPager.getWidth() + mPager.getPageMargin();
		if (pageWidth > 0) {
			mPosition = (float) scrollX / pageWidth;
			invalidate();
		}
	}

	public void onSwitched(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			title.setSelected(i == position);
			title.setTextColor(getResources().getColor(i == position ? R.color.bg_title : R.color.text_black));
		}
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		float tabWidth = (float) getWidth() / getChildCount();
		float left = mPosition * tabWidth;
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), mPaint);
	}
}
