package com.jh.zds.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view. Pulling down at its top (header) or up at its end (footer), as the mode
 * allows, shows that loading row and calls the OnRefreshListener once; onRefreshComplete hides the
 * row again. Views declared inside it in a layout go into the wrapped view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** No pulling. */
		DISABLED,
		/** Pulling up at the end only. */
		PULL_FROM_END,
		/** Pulling down at the top and up at the end. */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE_DP = 48;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private Mode mMode = Mode.DISABLED;
	private OnRefreshListener<T> mOnRefreshListener;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = createLoadingRow(context, "正在刷新…");
		mRefreshableView = createRefreshableView(context);
		mFooter = createLoadingRow(context, "正在加载…");
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	private static TextView createLoadingRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		row.setVisibility(GONE);
		return row;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * True while a refresh started by pulling down is running.
	 */
	public boolean isHeaderShown() {
		return mHeader.getVisibility() == VISIBLE;
	}

	/**
	 * True while a refresh started by pulling up is running.
	 */
	public boolean isFooterShown() {
		return mFooter.getVisibility() == VISIBLE;
	}

	public void onRefreshComplete() {
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mOnRefreshListener == null || mMode == Mode.DISABLED || isHeaderShown() || isFooterShown()) {
				break;
			}
			float pulled = ev.getY() - mDownY;
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (pulled > distance && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(-1)) {
				mHeader.setVisibility(VISIBLE);
				mOnRefreshListener.onRefresh(this);
			} else if (-pulled > distance && !mRefreshableView.canScrollVertically(1)) {
				mFooter.setVisibility(VISIBLE);
				mOnRefreshListener.onRefresh(this);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
