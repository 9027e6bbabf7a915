/*
 * Serves a fixed list of prebuilt SubscriptionRegionView pages. instantiateItem adds the list's
 * view to the container and returns that same view as the page key, isViewFromObject compares by
 * identity, and destroyItem removes it. The views stay in the list, so a page that is removed and
 * added again is the same instance with its state.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SubscriptionRegionViewPagerAdapter extends PagerAdapter {

    private List<SubscriptionRegionView> mViewList;

    public SubscriptionRegionViewPagerAdapter(List<SubscriptionRegionView> list) {
        this.mViewList = list;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Lets callers such as ViewPagerForSubscription reach a page's view directly, even one not
     * currently attached.
     */
    public SubscriptionRegionView getView(int position) {
        return mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
