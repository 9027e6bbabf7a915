/*
 * Text view that passes all constructor arguments straight to AppCompatTextView and adds a setText
 * overload taking a LocationObject alongside the inherited setText methods.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelnorex.pelnorex.data.v3.LocationObject;

public class RcTextView extends android.support.v7.widget.AppCompatTextView {
	public RcTextView(Context context) {
		super(context);
	}

	public RcTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RcTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setText(LocationObject item) {
	}
}
