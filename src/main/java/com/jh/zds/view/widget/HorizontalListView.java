/*
 * Keeps one LinearLayout row inside the scroll view and refills it from the adapter whenever the
 * adapter reports a change or invalidation.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every view of its adapter in one row that scrolls sideways, and rebuilds the row when the
 * adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {
	/**
	 * A HorizontalScrollView holds a single child, so every item view goes into this row.
	 */
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unhooking the old adapter stops its later changes from refilling the row with the new
		// adapter's views.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	/**
	 * Rebuilds every item with a null convertView, so no views are recycled; n items means n
	 * getView calls on each change.
	 */
	private void fillRow() {
		mRow.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mRow.addView(mAdapter.getView(i, null, mRow));
		}
	}
}
