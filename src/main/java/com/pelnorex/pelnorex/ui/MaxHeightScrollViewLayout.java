/*
 * Caps a scroll view's height by replacing the parent's height spec with an AT_MOST spec of
 * maxHeight. maxHeight is read in pixels from the first MaxHeightScrollView attribute.
 */
package com.pelnorex.pelnorex.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.pelnorex.pelnorex.R;

/**
 * ScrollView whose height is capped at a maximum read from its layout attributes.
 */

public class MaxHeightScrollViewLayout extends ScrollView {
    /**
     * Stays 0 with the one-argument constructor, in edit mode, or when attrs is null. The AT_MOST
     * 0 spec then limits the view to no height.
     */
    private int maxHeight;

    /**
     * Used only when the layout omits the attribute. It is a raw pixel count and is not scaled for
     * density.
     */
    private final int defaultHeight = 200;

    public MaxHeightScrollViewLayout(Context context) {
        super(context);
    }

    public MaxHeightScrollViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(21)
    public MaxHeightScrollViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Index 0 is the first attribute in the styleable array.
        maxHeight = a.getDimensionPixelSize(0, defaultHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's own height limit is dropped. Even an EXACTLY spec becomes AT_MOST
        // maxHeight, so the view can measure shorter or taller than the parent asked.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
