/*
 * Replaces the ListView in ListFragment's default layout with a pull-to-refresh view that the
 * subclass builds. The new view goes into the same slot with the same layout params. Subclasses
 * supply the view through onCreatePullToRefreshListView and read it back with
 * getPullToRefreshListView, which returns null until onCreateView has run.
 */
package com.pelnorex.pelnorex.transaction;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

    private T mPullToRefreshListView;

    /**
     * Final so that subclasses change only which view is built, not how the swap is done.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ListView lv = (ListView) root.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) lv.getParent();

        // Remove ListView and add PullToRefreshListView in its place
        int lvIndex = parent.indexOfChild(lv);
        parent.removeViewAt(lvIndex);
        mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
        // Add the pull-to-refresh view with the original list's layout params
        parent.addView(mPullToRefreshListView, lvIndex, lv.getLayoutParams());

        return root;
    }

    public final T getPullToRefreshListView() {
        return mPullToRefreshListView;
    }

    /**
     * Called once per onCreateView; the result is stored and shown in place of the list.
     */
    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater,
                                                       Bundle savedInstanceState);
}
