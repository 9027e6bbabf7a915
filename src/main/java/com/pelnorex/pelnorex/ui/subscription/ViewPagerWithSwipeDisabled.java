/*
 * Switches user-driven paging on and off. While the flag is false, touch interception, touch
 * handling and key paging all return false without reaching ViewPager, so swipes and arrow keys do
 * nothing while setCurrentItem still works.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; pages then change only through
 * setCurrentItem.
 */
public class ViewPagerWithSwipeDisabled extends ViewPager {

    /**
     * Starts true, so the pager behaves as a plain ViewPager until paging is switched off.
     */
    private boolean _pagingEnabled = true;

    public ViewPagerWithSwipeDisabled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        _pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return _pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return _pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return _pagingEnabled && super.executeKeyEvent(event);
    }
}
