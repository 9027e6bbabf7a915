/*
 * Backs a fragment pager with two parallel lists: the fragment at index i is page i, and the
 * string at index i is its title. The page count comes from the fragment list alone, so the title
 * list must be at least as long.
 */
package com.pelnorex.pelnorex.ui.subscription;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SubscriptionFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mListFragment;

    private List<String> mListTitles;

    public SubscriptionFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> listFragment, List<String> listTitles) {
        super(fm);
        this.mListFragment = listFragment;
        this.mListTitles = listTitles;
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragment.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as getItem; a title list shorter than the fragment list throws
        // IndexOutOfBoundsException when that page's title is requested.
        return mListTitles.get(position);
    }
}
