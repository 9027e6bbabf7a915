/*
 * Hosts a paging ListView with a ListAdapter filled through setAdapter or setUpdate, plus a
 * LoadingGIFView footer shown while more results are expected. When the list is scrolled to its
 * last row and _canRequestMore is set, onScrollToBottom fires so the caller can fetch the next
 * page and pass it back through setUpdate. onActivityCreated must run first, because it sets the
 * list reference and the loading view, installs an empty adapter and then calls onSetUpFinish as
 * the cue to start loading. While appending, setUpdate saves and restores the scroll offset so the
 * list stays put.
 */
package com.pelnorex.pelnorex.ui.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;

public class ListFragment extends android.support.v4.app.ListFragment {

    private ListView _lv;
    private ListAdapter _adapter;
    private ListAdapter.OnClickListener _itemClickListener;
    /**
     * Set in onAttach and used for every ListAdapter this fragment builds.
     */
    private Context _context;

    private LoadingGIFView _iv_loading;
    /**
     * Together with _listViewTop, this holds the first visible row and its pixel offset between
     * saveCurrentListPosition and resumeListPosition.
     */
    private int _listViewIndex;
    private int _listViewTop;
    /**
     * This is a boxed Boolean, so passing a null requestMore to setAdapter or setUpdate throws
     * when it is unboxed in an if.
     */
    private Boolean _canRequestMore = false;
    private onListProcessListener mListener;
    private onSetupFinishListener mSetupFinishListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        //add listener block, when last item showed, send listener to perform get next page
        this._lv = (ListView) getView().findViewById(android.R.id.list);

        _iv_loading = new LoadingGIFView(getActivity());
        _lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int mfirstVisibleItem, int mvisibleItemCount, int mtotalItemCount) {
                // Example: first visible 7 plus visible 5 equals total 12, which means the last
                // row, counting the footer, is on screen.
                if (mfirstVisibleItem + mvisibleItemCount == mtotalItemCount) {
                    // Requiring more than 3 rows keeps very short lists from asking for more
                    // pages.
                    if (mtotalItemCount > 3) {
                        // Scroll events keep arriving while the last row is visible, so
                        // onScrollToBottom can be called several times before setUpdate clears
                        // _canRequestMore.
                        if (_canRequestMore && mListener != null) {
                            mListener.onScrollToBottom();
                        } else {
                            if (_iv_loading != null) try {
                                // When no more pages are expected, the footer is removed so the
                                // spinner stops showing at the end of the list.
                                _lv.removeFooterView(_iv_loading);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
        // The footer is added before any adapter is set, which older platform versions need for
        // footers to work.
        _lv.addFooterView(_iv_loading);
        // With _canRequestMore still false, this call removes the footer that was just added,
        // until setAdapter or setUpdate turns loading on.
        setAdapter(new ArrayList<Object>(), _canRequestMore, _context, ((MainApplication) getActivity().getApplication()));

        if (mSetupFinishListener != null)
            mSetupFinishListener.onSetUpFinish();

    }

    public void setOnListProcessListener(onListProcessListener listener) {
        mListener = listener;
    }

    public void setOnSetupFinishListener(onSetupFinishListener listener) {
        mSetupFinishListener = listener;
    }

    public void setOnItemClickListener(ListAdapter.OnClickListener listener) {
        _itemClickListener = listener;
        // The listener is stored so that adapters created later in setAdapter get it, and it is
        // applied now if an adapter already exists.
        if (_adapter != null && listener != null) _adapter.setOnItemClickListener(listener);
    }

    /*
     * 		For Implement onListProcessListener.
     * 		(getmore)
     */
    public interface onListProcessListener {
        public void onScrollToBottom();
    }

    public interface onSetupFinishListener {
        public void onSetUpFinish();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list, which ListFragment and
        // onActivityCreated both look up.
        return inflater.inflate(R.layout.listview, null);
    }

    public void setOnLoadingDisable() {
        try {
            // The loading view is treated as the only footer, so a count of at least one means it
            // is attached.
            if (_iv_loading != null && _lv.getFooterViewsCount() >= 1) {
                _lv.removeFooterView(_iv_loading);
            }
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

    /*
     * 		In order to set up list items.
     * 		
     * 		Input:		
     * 			objectList		:	An Array of Objects, must be same type
     * 			requestMore		: 	whether go on to request (show)
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(ArrayList<Object> objectList, Boolean requestMore, Object context, MainApplication app) {
        _canRequestMore = requestMore;
        // A new adapter replaces all current contents, unlike setUpdate, and it is built with the
        // _context saved in onAttach.
        _adapter = new ListAdapter(_context, objectList);
        if (_itemClickListener != null) _adapter.setOnItemClickListener(_itemClickListener);
        if (requestMore) {
            setOnLoadingEnable();
        } else {
            setOnLoadingDisable();
        }
        // Before the fragment's view exists, getView() is null and the exception is swallowed,
        // which leaves the new adapter unattached.
        try {
            if (_lv == null) {
                _lv = (ListView) getView().findViewById(android.R.id.list);
            }
            _lv.setAdapter(_adapter);
            _adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    /*
     * 		In order to update list items.
     * 		
     * 		Input:		
     * 			newObjectlist		:	An Array of Objects
     * 			requestMore			: 	whether go on to request (show)
     * 			isLoadingMore		: 	passed on to the adapter's updateList
     */
    public void setUpdate(ArrayList<Object> newObjectlist, Boolean requestMore, boolean isLoadingMore) {

        _canRequestMore = requestMore;
        if (_adapter != null) {
            if (requestMore) {
                // The position is saved only when more pages are expected, which is the appending
                // case in which the list should stay where it was.
                saveCurrentListPosition();
            }

            _adapter.updateList(newObjectlist, isLoadingMore);
            _adapter.notifyDataSetChanged();
            if (requestMore) {
                resumeListPosition();
            }
        }

        if (_canRequestMore) {
            setOnLoadingEnable();
            // This dereferences _iv_loading directly, so setUpdate needs onActivityCreated to have
            // run.
            _iv_loading.setVisibility(View.VISIBLE);
        } else {
            setOnLoadingDisable();
        }
    }

    // Save listView current position (set as class global)
    private void saveCurrentListPosition() {
        try {
            // saves the current listView position
            _listViewIndex = getListView().getFirstVisiblePosition();
            // and update its top position (margin to the top edge)
            View v = getListView().getChildAt(getListView().getHeaderViewsCount());
            // When there is no child at that index, the offset falls back to 0.
            _listViewTop = (v == null) ? 0 : (v.getTop());
        } catch (Exception ignored) {

        }
    }

    // return listView to last position
    private void resumeListPosition() {
        try {
            // restores the position of a listView.

            int mHearViewsCount = getListView().getHeaderViewsCount();

            // Example: index 10, one header, 30 adapter rows and a top of 12 select row 11 at 12
            // pixels, while a top of 0 or less takes the else branch with the raw index.
            if (_adapter.getCount() > 0 && _listViewIndex + mHearViewsCount < _adapter.getCount() && _listViewTop > 0) {
                getListView().setSelectionFromTop(_listViewIndex + mHearViewsCount, _listViewTop);
            } else {
                getListView().setSelectionFromTop(_listViewIndex, _listViewTop);
            }

        } catch (Exception ignored) {

        }
    }
}
