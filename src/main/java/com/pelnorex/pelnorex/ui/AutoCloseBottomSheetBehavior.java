/*
 * Collapses an expanded bottom sheet when a touch begins outside the sheet's visible area on
 * screen. The same event still goes to the standard bottom-sheet handling, so dragging and
 * scrolling work as before.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoCloseBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V>
{
    public AutoCloseBottomSheetBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (getState() == BottomSheetBehavior.STATE_EXPANDED)
            {
                Rect rect = new Rect();
                // The global visible rect and the raw event coordinates are both in screen space,
                // so the containment test compares like with like.
                child.getGlobalVisibleRect(rect);
                if (!rect.contains((int)event.getRawX(), (int)event.getRawY()))
                {
                    setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }
}
