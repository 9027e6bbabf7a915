/*
 * Shows a pinned-header list with pull-to-refresh and a loading footer, backed by a
 * SectionListAdapter, for lists that load in pages. The target object passed to newInstance is
 * also cast to the OnListViewProcessListener. It gets refresh and reached-bottom callbacks and is
 * expected to push data back through setAdapter, setMapAdapter or setUpdate. Each of those calls
 * sets _canRequestMore, which decides whether the footer spinner is shown and whether reaching the
 * bottom asks for more. Views are looked up in onActivityCreated, so the data methods need it to
 * have run first; mFinish reports that point.
 */
package com.pelnorex.pelnorex.ui.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Map;

public class SectionListFragment extends ListFragment {

    /**
     * Passed to every adapter built here and cast to the listener in setFragmentData.
     */
    private Object _targetFragment;

    /**
     * First visible position and pixel offset, saved and restored by setUpdate so appending a page
     * keeps the scroll position.
     */
    private int _listViewIndex, _listViewTop;
    private Boolean _canRequestMore = true;

    private Context _context;
    private SectionListAdapter _adapter;
    private SectionListAdapter.SectionBy _sectionBy;

    private LoadingGIFView _iv_loading;

    private PinnedHeaderListView _lv;
    private SwipeRefreshLayout _swipeRefreshLayout;

    public OnListViewProcessListener mListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public SectionListFragment() {
        super();
    }

    public static SectionListFragment newInstance(SectionListAdapter.SectionBy sectionBy, Object target) {
        SectionListFragment fragment = new SectionListFragment();
        // sectionBy and target live only in instance fields; the arguments Bundle is left empty.
        fragment.setFragmentData(sectionBy, target);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setFragmentData(SectionListAdapter.SectionBy sectionBy, Object target) {
        _targetFragment = target;
        _sectionBy = sectionBy;

        // A target that does not implement OnListViewProcessListener throws ClassCastException
        // here. A null target leaves mListener null, which the callbacks check.
        mListener = (OnListViewProcessListener) _targetFragment;
    }

    public interface OnListViewProcessListener {
        void onListRefresh();

        void onScrollingToBottom();
    }

    public interface OnFragmentSetupFinish {
        void onSetupFinish();
    }

    public OnFragmentSetupFinish mFinish;

    public void setOnSetupFinishListener(OnFragmentSetupFinish listener) {
        mFinish = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _lv = (PinnedHeaderListView) getView().findViewById(android.R.id.list);

        _swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("runtime", "swipe for refresh");
                if (mListener != null) mListener.onListRefresh();
                // The indicator is cleared right after the callback, so it never waits for data to
                // arrive.
                _swipeRefreshLayout.setRefreshing(false);
            }
        });

        _iv_loading = new LoadingGIFView(getActivity());

        //add listener for max scroll
        _lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, counting headers and the footer, is on screen; e.g. 10
                // rows plus footer gives 11, and first 5 with 6 visible makes 11. The check can
                // pass on repeated scroll events, so the listener may be called more than once per
                // page.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount > 3) {
                    if (_canRequestMore) {
                        if (mListener != null) mListener.onScrollingToBottom();
                    } else {
                        if (_iv_loading != null) {
                            try {
                                _lv.removeFooterView(_iv_loading);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });//setOnScrollListener

        // Added before any adapter is set, since older ListView versions only accept footers added
        // before setAdapter.
        _lv.addFooterView(_iv_loading);

        // Starts from an empty list. The footer is already present, so setOnLoadingEnable does not
        // add it twice.
        setAdapter(new ArrayList<Object>(), _canRequestMore);

        if (mFinish != null) mFinish.onSetupFinish();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.development_section_list, null);

        return view;
    }

    public void refreshList() {
        if (_adapter != null) _adapter.notifyDataSetChanged();
    }

    public void setOnLoadingDisable() {
        try {
            // The footer-count checks keep add and remove from doubling up, assuming the loading
            // view is the only footer.
            if (_iv_loading != null && _lv.getFooterViewsCount() >= 1) _lv.removeFooterView(_iv_loading);
        } catch (Exception e) {
        }
    }

    public void setOnLoadingEnable() {
        try {
            if (_iv_loading != null && _lv.getFooterViewsCount() < 1) {
                _lv.addFooterView(_iv_loading);
            }
        } catch (Exception e) {
        }
    }

    public void setAdapter(ArrayList<Object> list, Boolean canRequestMore) {
        _canRequestMore = canRequestMore;

        // A new adapter is built on every call, so the list restarts at the top; setUpdate reuses
        // the current adapter instead.
        _adapter = new SectionListAdapter(_context, (MainApplication) getActivity().getApplication(), _targetFragment, _sectionBy);
        _adapter.updateList(list, true);

        if (canRequestMore) setOnLoadingEnable();
        else setOnLoadingDisable();

        _lv.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
    }

    public void setMapAdapter(Map<String, ArrayList<Object>> map, Boolean canRequestMore){
        _canRequestMore = canRequestMore;

        _adapter = new SectionListAdapter(_context, (MainApplication) getActivity().getApplication(), _targetFragment, _sectionBy);
        // Same flow as setAdapter, but the adapter is filled from the map.
        _adapter.updateList(map, true);

        if (canRequestMore) setOnLoadingEnable();
        else setOnLoadingDisable();

        _lv.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
    }

    public void setUpdate(ArrayList<Object> list, Boolean canRequestMore, Boolean reload) {
        _canRequestMore = canRequestMore;

        if (_adapter != null) {
            // Position is saved only when more pages can follow, the case where rows are appended.
            if (canRequestMore) saveCurrentListPosition();
            _adapter.updateList(list, reload);
            _adapter.notifyDataSetChanged();
            if (canRequestMore) resumeListPosition();
        }

        if (_canRequestMore) {
            setOnLoadingEnable();
            // Forces the footer visible even if it was hidden elsewhere.
            _iv_loading.setVisibility(View.VISIBLE);
        } else {
            setOnLoadingDisable();
        }
    }

    private void saveCurrentListPosition() {
        try {
            _listViewIndex = getListView().getFirstVisiblePosition();

            // getChildAt indexes on-screen children, so skipping the header count reads the first
            // data row's top.
            View v = getListView().getChildAt(getListView().getHeaderViewsCount());
            _listViewTop = (v == null) ? 0 : v.getTop();
        } catch (Exception e) {
        }
    }

    private void resumeListPosition() {
        try {
            int headerViews = getListView().getHeaderViewsCount();

            // The header count is added only when the offset is positive and the shifted index is
            // in range. E.g. index 4, one header, top 12, 20 rows selects position 5 at 12px;
            // otherwise the raw index is used.
            if (_adapter.getCount() > 0 && _listViewIndex + headerViews < _adapter.getCount() && _listViewTop > 0) {
                getListView().setSelectionFromTop(_listViewIndex + headerViews, _listViewTop);
            } else {
                getListView().setSelectionFromTop(_listViewIndex, _listViewTop);
            }
        } catch (Exception e) {
        }
    }
}
