/*
 * Shows a list of items in a RecyclerView through a MixSearchRecycleViewAdapter and reports scroll
 * edges to the host activity. onAttach requires the activity to implement
 * OnScrollingToBottomListener. onActivityCreated creates the loading footer view and wires scroll
 * detection, then fires the setup-finish listener, which is the point where a host can call
 * setAdapter. Reaching the top reports onScrollingToTop. Reaching the bottom either asks the host
 * for more or removes the loading footer, depending on the canRequestMore flag last passed to
 * setAdapter or setUpdate.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.DividerItemDecoration;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;

public class MessageCenterListFragment extends Fragment {

    private RecyclerView _lv;
    private LoadingGIFView _iv_loading;
    private MixSearchRecycleViewAdapter _adapter;

    public OnScrollingToBottomListener mListener;
    public OnFragmentSetupFinish mFinishListener;

    /**
     * Decides what reaching the bottom does: ask the host for more when true, remove the loading
     * footer when false.
     */
    private boolean _canRequestMore = false;

    private int mLastFirstVisibleItem = 0;
    /**
     * Written by saveCurrentListPosition and read by resumeListPosition around a list update.
     */
    private int _listViewIndex;
    private int _listViewTop;

    @Override
    public void onResume() {
        super.onResume();
        _lv.setVerticalScrollbarPosition(mLastFirstVisibleItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // The loading view exists only from here on, so the footer methods do nothing if called
        // earlier.
        _iv_loading = new LoadingGIFView(getActivity());

        // Same view id that onCreateView already found; its layout manager is replaced with a new
        // LinearLayoutManager.
        _lv = (RecyclerView) getView().findViewById(R.id.mix_search_list_rv);
        _lv.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _lv.setNestedScrollingEnabled(true);
        }

        _lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isFirstItemDisplaying()) {
                        // mListener was set in onAttach, so the host activity receives this.
                        mListener.onScrollingToTop();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires on each scroll step while the last item is fully visible, and only when
                // more than 3 child views are attached, so a short list does not trigger it.
                if (isLastItemDisplaying() && _lv.getChildCount() > 3) {
                    if (_canRequestMore) {
                        mListener.onScrollingToBottom();
                    } else {
                        if (_iv_loading != null) {
                            _adapter.removeFooter(_iv_loading);
                        }
                    }
                }
            }
        });

        // Runs only after the RecyclerView and scroll listener exist, so the host can safely set
        // an adapter from this callback.
        if (mFinishListener != null) {
            mFinishListener.onSetupFinish();
        }

    }

    public void setSetupFinishListener(OnFragmentSetupFinish listener) {
        mFinishListener = listener;
    }

    public interface OnFragmentSetupFinish {
        public void onSetupFinish();
    }

    public interface OnScrollingToBottomListener {
        public void onScrollingToBottom();
        public void onScrollingToTop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnScrollingToBottomListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity that lacks the interface.
            throw new ClassCastException(activity.toString() + " must implement OnScrollingToBottomListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mix_search_list_recycleview, null);

        _lv = (RecyclerView) v.findViewById(R.id.mix_search_list_rv);
        _lv.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        _lv.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }

    public void setOnLoadingDisable() {

        // _adapter must already be set; a footer is removed only when at least one exists.
        if (_iv_loading != null && _adapter.footers.size() >= 1) {
            _adapter.removeFooter(_iv_loading);
        }

    }

    public void setOnLoadingEnable() {
        // Added only when there are no footers, so repeated calls do not stack loading views.
        if (_iv_loading != null && _adapter.footers.size() == 0) {

            _adapter.addFooter(_iv_loading);
        }
    }

    /**
     * Replaces the adapter on every call with one built over the given list, then shows or hides
     * the loading footer to match canRequestMore.
     */
    public void setAdapter(Context context, ArrayList<Object> objectArrayList, boolean canRequestMore) {
        _canRequestMore = canRequestMore;
        _adapter = new MixSearchRecycleViewAdapter(context, objectArrayList);
        if (canRequestMore) {
            setOnLoadingEnable();
        } else {
            setOnLoadingDisable();
        }
        _lv.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();

    }

    /**
     * Position is saved and restored only when canRequestMore is true; with a null adapter only
     * the flag and, when loading, the footer's visibility change.
     */
    public void setUpdate(ArrayList<Object> objectArrayList, boolean canRequestMore, boolean keepPosition) {
        mLastFirstVisibleItem = 0;

        _canRequestMore = canRequestMore;

        if (_adapter != null) {

            if (canRequestMore) {
                // save index and top position
                saveCurrentListPosition();
            }

            _adapter.updateList(objectArrayList, keepPosition);
            _adapter.notifyDataSetChanged();

            if (canRequestMore) {
                resumeListPosition();
            }

        }

        if (_canRequestMore) {
            if (_iv_loading != null) {
                _iv_loading.setVisibility(View.VISIBLE);
                if (_adapter != null) {
                    setOnLoadingEnable();
                }
            }
        } else if (_adapter != null) {
            setOnLoadingDisable();
        }
    }

    private void saveCurrentListPosition() {
        // save index and top position
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) _lv.getLayoutManager();

        _listViewIndex = mLayoutManager.findFirstVisibleItemPosition();
        // Takes the attached child at the index equal to the header count; its top is used only to
        // decide whether to restore.
        View v = mLayoutManager.getChildAt(_adapter.headers.size());
        _listViewTop = (v == null) ? 0 : v.getTop();
    }

    private void resumeListPosition() {

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) _lv.getLayoutManager();
        // set new index and top position
        int headerCount = _adapter.headers.size();
        // Restores only when the saved index plus headers is inside the list and the saved top is
        // positive; e.g. 1 header, index 4, 6 items gives 5 < 6, but a saved top of 0 skips it.
        if (_adapter.getItemCount() > 0 && _listViewIndex + headerCount < _adapter.getItemCount() && _listViewTop > 0) {
            moveToPosition(mLayoutManager, _listViewIndex);
        }
    }

    /**
     * A target at or above the first visible item, or below the last one, is scrolled to directly;
     * one on screen is moved to the top by scrolling by its child's top, e.g. first 3, last 8, n 5
     * uses child 2.
     */
    private void moveToPosition(LinearLayoutManager mLayoutManager, int n){
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem ) {
            _lv.scrollToPosition(n);
        } else if ( n <= lastItem ){
            int top = _lv.getChildAt(n - firstItem).getTop();
            _lv.scrollBy(0, top);
        } else {
            _lv.scrollToPosition(n);
        }
    }

    private boolean isLastItemDisplaying() {
        // check if the last item is completely visible
        if (_lv.getAdapter().getItemCount() != 0) {
            // NO_POSITION is returned when no item is fully visible, which counts as not
            // displaying the last item.
            int lastVisibleItemPosition = ((LinearLayoutManager) _lv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION &&
                    lastVisibleItemPosition == _lv.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    private boolean isFirstItemDisplaying() {

        // A missing adapter or any exception while checking counts as not at the top.
        if (_lv.getAdapter() != null) {
            try {
                // check if reach the first items
                if (_lv.getAdapter().getItemCount() != 0) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) _lv.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION &&
                            firstVisibleItemPosition == 0)

                        return true;
                }
            } catch (Exception e) {

            }
        }

        return false;
    }

}
