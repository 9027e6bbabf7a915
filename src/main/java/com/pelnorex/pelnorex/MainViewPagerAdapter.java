/*
 * Feeds a ViewPager a fixed list of fragments that is built once in the constructor.
 * FragmentStatePagerAdapter asks getCount for the size and getItem for each page, and getPageTitle
 * reads tab labels from string resources. The constructor taking a Context builds the titles and
 * two pages (sale, rent). The other builds three pages (sale, rent, property) and sets no titles.
 */
package com.pelnorex.pelnorex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.mainPage.mainPageMenus.PropertyFragment;
import com.pelnorex.pelnorex.mainPage.mainPageMenus.RentFragment;
import com.pelnorex.pelnorex.mainPage.mainPageMenus.SaleFragment;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context _context;
    private ArrayList<Fragment> _pageList;
    private String[] tabTitles;

    /**
     * Titles are read from resources here, so this constructor is the one that supports
     * getPageTitle.
     */
    public MainViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this._context = context;
        tabTitles = new String[]{
                context.getResources().getString(R.string.main_view_pager_adapter_buy),
                context.getResources().getString(R.string.main_view_pager_adapter_rent),
                context.getResources().getString(R.string.main_view_pager_adapter_owner)};

        this._pageList = new ArrayList<>();
        this._pageList.add(new SaleFragment());
        this._pageList.add(new RentFragment());
    }

    /**
     * Leaves tabTitles unset, so getPageTitle cannot be used with an adapter built this way.
     */
    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this._pageList = new ArrayList<>();
        this._pageList.add(new SaleFragment());
        this._pageList.add(new RentFragment());
        this._pageList.add(new PropertyFragment());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the titles array directly, so index 0 is the buy label, 1 rent, 2
        // owner.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(final int position) {
        // Returns the same pre-built fragment instance each time rather than creating a new one
        // per call.
        return _pageList.get(position);
    }

    @Override
    public int getCount() {
        return this._pageList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates unchanged, so the base class still saves and removes the page's fragment
        // state.
        super.destroyItem(container, position, object);
    }
}
