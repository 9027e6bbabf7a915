package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for a banner carousel whose side pages peek in (padding with clipToPadding off).
 * With animation enabled the side pages shrink, and with fading enabled they fade by the fade
 * factor, both in proportion to their distance from the centre page.
 */
public class CarouselViewPager extends ViewPager {

    private static final float SIDE_SCALE = 0.15f;

    private boolean _animationEnabled;
    private boolean _fadeEnabled;
    private float _fadeFactor = 0.5f;

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position as given ignores the padding, so it is recomputed from the page's
                // offset within the padded client area.
                int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                float offset = clientWidth <= 0 ? position
                        : (page.getLeft() - getScrollX() - getPaddingLeft()) / (float) clientWidth;
                float distance = Math.min(1f, Math.abs(offset));
                float scale = _animationEnabled ? 1f - SIDE_SCALE * distance : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(_fadeEnabled ? Math.max(0f, 1f - _fadeFactor * distance) : 1f);
            }
        });
    }

    public void setAnimationEnabled(boolean enabled) {
        _animationEnabled = enabled;
        requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        _fadeEnabled = enabled;
        requestLayout();
    }

    public void setFadeFactor(float fadeFactor) {
        _fadeFactor = fadeFactor;
        requestLayout();
    }
}
