/*
 * An EditText that, on each finished tap, calls addButtonListener on the screen given to
 * setActivity; with no screen set it behaves as a plain EditText.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jh.zds.InterFace.EditTextWithTimeInterFace;

/**
 * A date field: each tap calls the screen's addButtonListener, which opens its date picker.
 */
public class EditTextWithTime extends EditText {
	private EditTextWithTimeInterFace mActivity;

	public EditTextWithTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(EditTextWithTimeInterFace activity) {
		mActivity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, so one tap makes one call instead of one for each down and move
		// event.
		if (event.getAction() == MotionEvent.ACTION_UP && mActivity != null) {
			mActivity.addButtonListener();
		}
		// The event still goes to EditText so focus and cursor behave as usual.
		return super.onTouchEvent(event);
	}
}
