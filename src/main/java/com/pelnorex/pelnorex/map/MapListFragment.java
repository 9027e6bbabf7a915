/*
 * Shows mixed search results in a RecyclerView and asks the host activity for more data when the
 * user scrolls to the bottom. The host must implement OnMapListScrollingToBottomListener, which
 * onAttach checks. onCreateView builds the loading footer and onActivityCreated wires the list, so
 * setAdapter, setUpdate and changeType must run after both. setAdapter and setUpdate install or
 * update a MixSearchRecycleViewAdapter and add or remove the footer according to canRequestMore.
 * When more can be requested, setUpdate saves the scroll position before the update and restores
 * it afterward.
 */
package com.pelnorex.pelnorex.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.DividerItemDecoration;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;

public class MapListFragment extends Fragment {

    /**
     * Assigned from the host activity in onAttach and invoked when the last item is fully visible
     * and loading more is allowed.
     */
    public OnMapListScrollingToBottomListener mListener;

    public MixSearchRecycleViewAdapter _adapter;
    private RecyclerView _lv;
    private Context _context;
    private LoadingGIFView _iv_loading;
    /**
     * Controls both the loading footer and whether reaching the bottom calls the listener; set by
     * setAdapter, setUpdate and changeType.
     */
    private boolean _canRequestMore;
    /**
     * Set only by setUpdate; when true it blocks further loading even if _canRequestMore is true.
     */
    private boolean _isTeamsOrDevelopment;
    /**
     * Saved first visible position and top offset, written before an update and read when
     * restoring the scroll.
     */
    private int _listViewIndex = 0;
    private int _listViewTop = 0;
    private View _header;

    public static interface OnMapListScrollingToBottomListener {
        void OnMapListScrollingToBottom();
    }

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

        _lv = (RecyclerView) getView().findViewById(R.id.mix_search_list_rv);
        _lv.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        _lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        _lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Needs the last adapter item, footer included, to be completely visible and at
                // least two children laid out; this runs on every scroll event, so the listener
                // can be called again on later scrolls while the bottom stays in view.
                if (isLastItemDisplaying(_lv) && (_lv.getChildCount() >= 2)) {
                    if (_canRequestMore && !_isTeamsOrDevelopment) {
                        mListener.OnMapListScrollingToBottom();
                    } else {

                        // When no more can be loaded, the bottom instead removes the loading
                        // footer.
                        if (_iv_loading != null) {
                            setOnLoadingDisable();
                        }

                    }
                }

            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = activity;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (OnMapListScrollingToBottomListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnScrollingToBottomListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout params on the XML root are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.mix_search_map_recycleview, null);

        // One footer view is created per fragment view and shared by the enable and disable
        // methods.
        _iv_loading = new LoadingGIFView(_context);

        return rootView;
    }

    public void setOnLoadingDisable() {
        // Requires _adapter to be set; the footer is removed whenever at least one footer exists.
        if (_iv_loading != null && _adapter.footers.size() >= 1) {
            _adapter.removeFooter(_iv_loading);
        }
    }

    public void setOnLoadingEnable() {
        // Adds the footer only when there are no footers, so repeated calls never add it twice.
        if (_iv_loading != null && _adapter.footers.size() == 0) {
            _adapter.addFooter(_iv_loading);
        }
    }

    /**
     * Replaces the adapter outright; a null source list becomes an empty one, and the footer is
     * toggled before the new adapter is attached.
     */
    public void setAdapter(ArrayList<Object> sourceList, boolean canRequestMore, ViewTypeEnum viewTypeEnum, PostTypeEnum postType) {

        _canRequestMore = canRequestMore;

        if (sourceList == null) {
            sourceList = new ArrayList<>();
        }

        _adapter = new MixSearchRecycleViewAdapter(_context, sourceList, viewTypeEnum, postType);

        if (canRequestMore) {
            setOnLoadingEnable();
        } else {
            setOnLoadingDisable();

        }

        _lv.setAdapter(_adapter);

        _adapter.notifyDataSetChanged();

    }

    /**
     * Updates the existing adapter in place, or falls back to setAdapter with LISTVIEW and SALES
     * when none has been created yet.
     */
    public void setUpdate(ArrayList<Object> updatedList, boolean isTeamsOrDevelopment, boolean canRequestMore, boolean append) {

        _isTeamsOrDevelopment = isTeamsOrDevelopment;
        _canRequestMore = canRequestMore;

        if (_adapter != null) {

            // Position is saved and restored only when more can be requested, so the user keeps
            // their place as pages are appended.
            if (canRequestMore) {
                saveCurrentListPosition();
            }

            _adapter.updateList(updatedList, append);
            _adapter.notifyDataSetChanged();

            if (canRequestMore) {
                resumeListPosition();
            }
        } else {
            setAdapter(updatedList, canRequestMore, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
        }

        // Checked after the update so the footer matches the new flag; the GIF view is made
        // visible before being re-added.
        if (_canRequestMore) {
            if (_iv_loading != null) {
                _iv_loading.setVisibility(View.VISIBLE);
                setOnLoadingEnable();
            }
        } else {
            setOnLoadingDisable();
        }

    }

    public void changeType(boolean isListView, ViewTypeEnum viewTypeEnum, PostTypeEnum postType) {

        // Copies the current items before building a new adapter of the requested type; isListView
        // doubles as the load-more flag, so only the list type can show the footer.
        ArrayList<Object> list = _adapter.getCloneSourceList();

        this._canRequestMore = isListView;
        this._adapter = new MixSearchRecycleViewAdapter(getActivity(), list, viewTypeEnum, postType);

        if (_canRequestMore) {
            setOnLoadingEnable();
        } else {
            setOnLoadingDisable();
        }

        _lv.setAdapter(this._adapter);

        this._adapter.notifyDataSetChanged();

    }

    public void refreshView() {

        this._adapter.notifyDataSetChanged();

    }

    public void changeBuilding(boolean isGoingToBuilding) {

        if (this._adapter != null) {
            this._adapter.changeBuildingType(isGoingToBuilding);
        }

    }

    private void saveCurrentListPosition() {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) _lv.getLayoutManager();

        // save current list position

        // get the first visible position of list
        _listViewIndex = mLayoutManager.findFirstVisibleItemPosition();

        int headerContentSize = this._adapter.headers.size();

        // get the top position of the first child after the headers
        View view = mLayoutManager.getChildAt(headerContentSize);
        // getChildAt uses indices among laid-out children, not adapter positions; with one header
        // it reads child 1, the first child after the header, and a missing child gives a top of
        // 0.
        _listViewTop = (view == null) ? 0 : view.getTop();
    }

    private void resumeListPosition() {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) _lv.getLayoutManager();

        // resume the position of the list
        int headerContentSize = this._adapter.headers.size();

        // Shifts by the header count only when the shifted position is in range and the saved top
        // is positive; e.g. index 4, one header, 20 items and top 12 scroll to 5, otherwise to 4.
        if (this._adapter.getItemCount() > 0
                && _listViewIndex + headerContentSize < this._adapter.getItemCount() && _listViewTop > 0)
            moveToPosition(mLayoutManager, _listViewIndex + headerContentSize);
        else
            moveToPosition(mLayoutManager, _listViewIndex);

    }

    /**
     * Targets at or before the first visible item, or past the last, use scrollToPosition; a
     * visible target is scrolled by its child's top so it lands at the top, e.g. first 3, last 8,
     * n 5 scrolls by the top of child 2.
     */
    private void moveToPosition(LinearLayoutManager manager, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            _lv.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = _lv.getChildAt(n - firstItem).getTop();
            _lv.scrollBy(0, top);
        } else {
            _lv.scrollToPosition(n);
        }
    }

    /**
     * NO_POSITION comes back when no item is completely visible, so a partly shown last item does
     * not count as displayed.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION
                    && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
