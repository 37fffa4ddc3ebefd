/*
 * Clips each draw to a rounded rectangle covering the whole view, then lets ImageView draw the
 * picture inside that clip.
 */
package com.jh.zds.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {
	/**
	 * The path and rectangle are reused, so drawing allocates no new objects.
	 */
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Corner radius of 8 dp: at density 3.0 it is 24 px. Recomputed on every draw, so size
		// changes are followed.
		float radius = 8 * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from reaching anything drawn on the canvas afterwards.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
