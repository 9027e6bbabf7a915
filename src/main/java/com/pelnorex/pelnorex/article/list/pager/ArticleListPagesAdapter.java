/*
 * Feeds a ViewPager with one article list fragment per category, each given the shared presenter
 * and its own category. The fragments are created once in the constructor, in the same order as
 * the categories, so a position indexes both lists alike. For example, position 2 gets the third
 * category's name as its title and the third fragment as its page.
 */
package com.pelnorex.pelnorex.article.list.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnorex.pelnorex.article.list.ArticlePresenter;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleCategoriesObject;

import java.util.ArrayList;

public class ArticleListPagesAdapter extends FragmentPagerAdapter {
    ArticlePresenter mPresenter;
    ArrayList<ArticleCategoriesObject> mCategories = new ArrayList<>();
    ArrayList<Fragment> mCategoriesFragment = new ArrayList<>();
    FragmentManager mFragmentManager;

    /**
     * The categories list is kept by reference; entries added after construction get no fragment,
     * since getCount follows the fragment list.
     */
    public ArticleListPagesAdapter(FragmentManager fm, ArticlePresenter presenter, ArrayList<ArticleCategoriesObject> categories) {
        super(fm);
        mPresenter = presenter;
        mCategories = categories;
        mFragmentManager = fm;
        generateFragmentByCategories();
    }

    private void generateFragmentByCategories() {
        Fragment fragment;
        for (ArticleCategoriesObject category: mCategories){
            fragment = ArticleCategoryListFragment.newInstance(mFragmentManager, mPresenter, category);
            mCategoriesFragment.add(fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategories.get(position).categoryName;
    }

    @Override
    public Fragment getItem(int position) {
        return mCategoriesFragment.get(position);
    }

    @Override
    public int getCount() {
        return mCategoriesFragment.size();
    }
}
