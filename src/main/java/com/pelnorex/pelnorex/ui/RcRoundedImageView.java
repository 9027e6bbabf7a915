/*
 * Image view that clips its drawn image to a rectangle with 4dp rounded corners.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RcRoundedImageView extends android.support.v7.widget.AppCompatImageView {
	public RcRoundedImageView(Context context) {
		super(context);
	}

	public RcRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip is applied before super.onDraw, so the image is cut to the rounded shape but
		// the view background, drawn earlier, is not. For example, at density 2.5 the radius is 10
		// px.
		float radius = dpToPx(4);
		Path clippingPath = new Path();
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		clippingPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(clippingPath);
		super.onDraw(canvas);
	}

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
