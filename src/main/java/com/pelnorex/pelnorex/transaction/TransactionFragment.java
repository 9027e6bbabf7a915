/*
 * Shows the adapter's rows in a pull-to-refresh list and leaves loading decisions to its activity,
 * which must implement OnScrollingToBottomListener. A pull calls onNeedToRefresh, and the activity
 * ends the spinner with onRefreshCompleted. Reaching the end of the list calls onScrollingToBottom
 * while more data can be requested. The activity supplies rows through setAdapter, which builds a
 * new adapter and shows the loading footer, and through setUpdate, which refills the adapter, can
 * keep the scroll position, and hides the footer.
 */
package com.pelnorex.pelnorex.transaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;
import java.util.List;

public class TransactionFragment extends PullToRefreshBaseListFragment<PullToRefreshListView>
        implements AbsListView.OnScrollListener,
                    PullToRefreshBase.OnRefreshListener<ListView>
{

    private List<TransactionObject> mItems;
    private PullToRefreshListView mPullRefreshListView;
    private TransactionAdapter _adapter;

    /**
     * Set by setAdapter; onScroll uses it to decide whether to ask for more rows or to stop
     * listening.
     */
    private boolean _canRequestMore;
    /**
     * This field and _listViewTop hold the first visible position and its top offset as recorded
     * by saveCurrentListPosition.
     */
    private int _listViewIndex;
    private int _listViewTop;
    private boolean _hasRequestForMore;

    public interface OnScrollingToBottomListener {
        public void onScrollingToBottom();
        public void onNeedToRefresh();
    }

    public OnScrollingToBottomListener mListener;
    private LoadingGIFView _iv_loading;

    public TransactionFragment() {
        _hasRequestForMore = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveCurrentListPosition();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, but shown only after setOnLoadingEnable adds it as a footer.
        _iv_loading = new LoadingGIFView(getActivity());

        mPullRefreshListView = getPullToRefreshListView();
        mPullRefreshListView.setOnRefreshListener(this);

        ListView actualListView = getListView();
        actualListView.setDividerHeight(0);
    }

    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        PullToRefreshListView listView = new PullToRefreshListView(getActivity());

        return listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount)
    {
        // Reacts only to the list whose id is android.R.id.list.
        if (view.getId() == android.R.id.list) {
            int lastItem = firstVisibleItem + visibleItemCount;
            // The end is reached when the last visible index equals the total: first 5 plus 5
            // visible with 10 rows passes, while a list of 3 rows or fewer never counts.
            if (!(lastItem == totalItemCount && totalItemCount > 3)) {
                return;
            }

            if (_canRequestMore) {
                // Called on every scroll callback that sees the end while more rows may come.
                mListener.onScrollingToBottom();
            } else {
                if (_iv_loading != null) {
                    getListView().removeFooterView(_iv_loading);
                }
                // With nothing more to load, the footer is removed and scroll callbacks stop for
                // good.
                getListView().setOnScrollListener(null);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the activity does not implement the
            // listener.
            mListener = (OnScrollingToBottomListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnScrollingToBottomListener");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mListener.onNeedToRefresh();
    }

    public void onRefreshCompleted() {
        mPullRefreshListView.onRefreshComplete();
    }

    public void setOnLoadingDisable() {
        // Removes the footer only when more than one footer exists, so it pairs with the single
        // add in setOnLoadingEnable.
        if (_iv_loading != null &&
                getListView().getFooterViewsCount() > 1) {
            getListView().removeFooterView(_iv_loading);
        }
    }

    public void setOnLoadingEnable() {
        // Adds the footer only when exactly one footer exists; after one add the count is two, so
        // repeated calls do nothing.
        if (_iv_loading != null &&
                getListView().getFooterViewsCount() == 1) {
            getListView().addFooterView(_iv_loading);
        }
    }

    public void setAdapter(final ArrayList<Object> transaction, boolean _canRequestMore) {
        this._canRequestMore = _canRequestMore;
        // Builds a new adapter on each call; its constructor requires the activity to implement
        // TransactionAdapter.OnItemSelectedListener.
        this._adapter = new TransactionAdapter(getActivity(),
                transaction,
                android.R.color.transparent,
                R.mipmap.placeholder);
        setListAdapter(this._adapter);
        setOnLoadingEnable();
        this._adapter.notifyDataSetChanged();
    }

    public void setUpdate(ArrayList<Object> transaction, boolean isExport) {
        if (_adapter != null) {
            // When isExport is set, the position is saved before and restored after the refill, so
            // the same row stays at the top.
            if (isExport) {
                saveCurrentListPosition();
            }
            _adapter.updateList(transaction);
            _adapter.notifyDataSetChanged();
            if (isExport) {
                resumeListPosition();
            }
        }
        // The footer is hidden even when no adapter exists yet.
        setOnLoadingDisable();
    }

    public void clear() {
        if (_adapter != null) {
            _adapter.clear();
            _adapter.notifyDataSetChanged();
        }
        // _iv_loading is set only in onActivityCreated, so this must run after it when
        // _canRequestMore is true.
        if (_canRequestMore) {
            _iv_loading.setVisibility(View.VISIBLE);
        }
    }

    public void showFocusing(boolean value) {
        if (_adapter != null) {
            _adapter.showFocusing(value);
        }
    }

    private void saveCurrentListPosition() {
        // remember the first visible position and its top offset
        _listViewIndex = getListView().getFirstVisiblePosition();
        // The offset comes from the visible child whose index equals the header count, or is 0
        // when no such child exists.
        View currView = getListView().getChildAt(getListView().getHeaderViewsCount());
        _listViewTop = (currView == null) ?
                0 : currView.getTop();
    }

    private void resumeListPosition() {
        // adjust to reasonable value. If the selection is last one or
        // offset small the listview may hide some hidden item
        int headerOffset = getListView().getHeaderViewsCount();
        // Example: index 4 with one header, 20 rows and top 12 gives setSelectionFromTop(5, 12);
        // with top 0 it gives (4, 0).
        if (_adapter.getCount() > 0 &&
                (_listViewIndex + headerOffset) < _adapter.getCount() &&
                _listViewTop > 0) {
            getListView().setSelectionFromTop(_listViewIndex + headerOffset,
                    _listViewTop);

        } else {
            getListView().setSelectionFromTop(_listViewIndex ,
                    _listViewTop);
        }
    }
}
