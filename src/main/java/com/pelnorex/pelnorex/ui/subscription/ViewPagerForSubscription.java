/*
 * Extends ViewPagerWithSwipeDisabled with a setCurrentItem overload that can switch the target
 * page into its loading state before moving to it.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

public class ViewPagerForSubscription extends ViewPagerWithSwipeDisabled {
    public ViewPagerForSubscription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItem(int item, boolean smoothScroll, boolean forceShowLoading) {
        if (forceShowLoading) {
            PagerAdapter pagerAdapter = getAdapter();
            // Only a SubscriptionRegionViewPagerAdapter exposes its page views; with any other
            // adapter the pager just moves.
            if (pagerAdapter instanceof SubscriptionRegionViewPagerAdapter)
                ((SubscriptionRegionViewPagerAdapter) pagerAdapter)
                        .getView(item)
                        .showLoadingView(true);
        }
        // The loading view is shown before the move, so the page appears loading; a later
        // setRecyclerViewAdapter on that view hides it.
        setCurrentItem(item, smoothScroll);
    }
}
