/*
 * Hosts a RecyclerView list with an optional divider, headers and a loading footer, and turns
 * scroll and swipe gestures into calls on an OnScrollingToBottomListener. onCreateView builds the
 * list, onActivityCreated wires the swipe-to-refresh layout and the scroll listener, and
 * setAdapter or setUpdate then supply the data. Methods that touch _srl_refresh or _adapter need
 * those steps done first. When the last item is reached, the fragment either asks the listener for
 * more data or, if _canRequestMore is false, removes the LoadingGIFView footer. setUpdate saves
 * and restores the scroll position around appended pages so the list does not jump.
 */
package com.pelnorex.pelnorex.mix_search;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.ui.DividerItemDecoration;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;

public class MixSearchFragment extends Fragment{

    private RecyclerView _lv;
    private View _bottomGradient;
    /**
     * Set from the view type in setAdapter and updateViewType; it picks the child-count threshold
     * used by the bottom check in onScrolled.
     */
    private boolean _isPost360List = false;
    /**
     * Set only by isMixSearchList; when the image-list flag is false, it raises the bottom
     * threshold to more than three children.
     */
    private boolean _isMixSearchList = false;
    private boolean _isBottomGradient = false;
    private boolean _isShowDivider = true;
    private RecyclerView.ItemDecoration _divider;
    private boolean _isRefreshEnable = false;
    private SwipeRefreshLayout _srl_refresh;
    /**
     * Reset to 0 by setUpdate and handed to the list in onResume.
     */
    private int mLastFirstVisibleItem;
    private Context _context;
    /**
     * When true, reaching the last item asks the listener for the next page; when false, it
     * removes the loading footer instead.
     */
    private boolean _canRequestMore;
    private MixSearchRecycleViewAdapter _adapter;
    /**
     * Loading indicator used as the adapter's footer; it is created in setAdapter, so the footer
     * methods do nothing before then.
     */
    private LoadingGIFView _iv_loading;
    /**
     * First visible adapter position, saved by saveCurrentListPosition and read back by
     * resumeListPosition.
     */
    private int _listViewIndex;
    /**
     * Top offset in pixels of the first child after the headers, saved alongside _listViewIndex;
     * it is 0 when that child is absent.
     */
    private int _listViewTop;
    private View _header;
    /**
     * Set by getInstance and replaced in onAttach when the host activity implements the interface.
     */
    public OnScrollingToBottomListener mListingListener;
    /**
     * When non-null, setAdapter builds the adapter with only this listener and ignores the passed
     * view type, post type and listener.
     */
    public MixSearchRecycleViewAdapter.OnListItemClick mClickListener;
    public OnFragmentSetupFinish mFinishListener;

    /**
     * Creates the fragment with only the divider choice; the scroll listener then comes from the
     * host activity in onAttach.
     */
    public static MixSearchFragment getInstance(boolean isShowDivider){
        MixSearchFragment _fragment = new MixSearchFragment();
        _fragment._isShowDivider = isShowDivider;
        return _fragment;
    }

    /**
     * Also stores the scroll and click listeners; onAttach overwrites the scroll listener if the
     * activity implements OnScrollingToBottomListener.
     */
    public static MixSearchFragment getInstance(boolean isShowDivider, OnScrollingToBottomListener _scrollListening, MixSearchRecycleViewAdapter.OnListItemClick _listener){
        MixSearchFragment _fragment = new MixSearchFragment();
        _fragment._isShowDivider = isShowDivider;
        _fragment.mListingListener = _scrollListening;
        _fragment.mClickListener = _listener;
        return _fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        _lv.setVerticalScrollbarPosition(mLastFirstVisibleItem);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        _srl_refresh = (SwipeRefreshLayout)getView().findViewById(R.id.swipe_refresh_layout);
        _srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("runtime", "swipe for refresh");
                if (mListingListener != null) mListingListener.onScrollToRefresh();
                // The spinner stops right after the listener is notified, so the gesture only
                // triggers the callback; updateRefreshing can show the spinner again.
                _srl_refresh.setRefreshing(false);
            }
        });

        // _isRefreshEnable is never set to true in this class, so the swipe gesture starts
        // disabled until updateSwipRefreshFeature(true) is called.
        updateSwipRefreshFeature(_isRefreshEnable);

        // To make the whole ListView + Header Scrolling smoothly, make it nestedScrolling enable.
        _lv = (RecyclerView)getView().findViewById(R.id.mix_search_list_rv);
        if(_isShowDivider) {
            // onCreateView already added this decoration, and removing it first keeps it from
            // being drawn twice on the same list.
            _lv.removeItemDecoration(_divider);
            _lv.addItemDecoration(_divider);
        }
        _lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The nested scrolling call exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _lv.setNestedScrollingEnabled(true);
        }

        _lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Fires only when scrolling comes to rest with position 0 visible, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isFirstItemDisplaying()) {
                    if (mListingListener != null) mListingListener.onScrollingToTop();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (_isPost360List) {
                    // Image lists need at least two laid-out children, so a single-row list never
                    // counts as reaching the bottom.
                    if (isLastItemDisplaying() && _lv.getChildCount() >= 2) {
                        // With no more pages, reaching the bottom drops the loading footer instead
                        // of requesting data.
                        if (_canRequestMore) {
                            if (mListingListener != null)
                                mListingListener.onScrollingToBottom();
                        } else {
                            if (_iv_loading != null)
                                _adapter.removeFooter(_iv_loading);
                        }
                    }
                } else if (_isMixSearchList) {
                    // Mix-search lists need more than three children before the bottom triggers
                    // paging; for example, three visible rows alone do nothing.
                    if (isLastItemDisplaying() && _lv.getChildCount() > 3) {

                        if (_canRequestMore) {
                            if (mListingListener != null)
                                mListingListener.onScrollingToBottom();
                        } else {
                            if (_iv_loading != null)
                                _adapter.removeFooter(_iv_loading);
                        }
                    }
                } else {
                    // Default lists use the same two-child threshold as image lists.
                    if (isLastItemDisplaying() && _lv.getChildCount() >= 2) {
                        if (_canRequestMore) {
                            if (mListingListener != null)
                                mListingListener.onScrollingToBottom();
                        } else {
                            if (_iv_loading != null)
                                _adapter.removeFooter(_iv_loading);
                        }
                    }
                }
            }
        });


        // Notified last, so the listener can rely on the list and the refresh layout being ready.
        if (mFinishListener != null) {
            mFinishListener.onSetupFinish();
        }

    }


    /**
     * Does nothing if onCreateView has not yet found the gradient view, or if the layout lacks it.
     */
    public void showGradientWhiteBottom(){

        if (_bottomGradient != null){
            _bottomGradient.setVisibility(View.VISIBLE);
        }

    }

    public void hideGradientWhiteBottom(){
        if (_bottomGradient != null) {
            _bottomGradient.setVisibility(View.GONE);
        }
    }

    /**
     * Requires onCreateView to have run, since _lv is set there.
     */
    public void setBgColor(int _color){

            _lv.setBackgroundColor(_color);


    }

    public void setSetupFinishListener(OnFragmentSetupFinish _listener) {
        mFinishListener = _listener;
    }

    /**
     * Inflates area_selector with no parent and hands it to the adapter; setAdapter must have run
     * first so that _adapter exists.
     */
    public void addHeader() {
        _header = getActivity().getLayoutInflater().inflate(R.layout.area_selector, null);
        _adapter.addHeader(_header);
    }

    public void addImageHeader(View headerView) {
        _header = headerView;
        _adapter.addHeader(_header);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        _context = context;
        try {
            // If the activity does not implement the interface, the cast fails and is only logged,
            // which leaves any listener from getInstance in place.
            mListingListener = (OnScrollingToBottomListener)context;
        } catch (ClassCastException e) {
            Log.d("runtime", context.toString()
                    + " must implement OnScrollingToBottomListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the divider here only when it is enabled; onActivityCreated reuses this same
        // instance.
        View _v = inflater.inflate(R.layout.mix_search_list_recycleview, null);
        _lv = (RecyclerView)_v.findViewById(R.id.mix_search_list_rv);
        if(_isShowDivider) {
            _divider = new DividerItemDecoration(getActivity(), null);
            _lv.addItemDecoration(_divider);
        }
        _lv.setLayoutManager(new LinearLayoutManager(getActivity()));

        _bottomGradient = _v.findViewById(R.id.white_gradient_v);

        return _v;
    }

    /**
     * Needs onActivityCreated to have set _srl_refresh.
     */
    public void updateRefreshing(boolean isRefreshing) {
        _srl_refresh.setRefreshing(isRefreshing);
    }

    public void updateSwipRefreshFeature(boolean isEnable) {
        // Stops any visible spinner before enabling or disabling the gesture.
        _srl_refresh.setRefreshing(false);

        if (isEnable) {
            _srl_refresh.setEnabled(true);
        } else {
            _srl_refresh.setEnabled(false);
        }

    }

    // Set no loading item when no more data can be requested
    public void setOnLoadingDisable() {
        // The footer count guards this, so removal is only tried when a footer exists.
        if (_iv_loading != null && _adapter.footers.size() >= 1) {
            _adapter.removeFooter(_iv_loading);
        }
    }

    public void setOnLoadingEnable() {
        // Adds the loading view only when the adapter has no footers at all, so repeated calls
        // never add it twice.
        if (_iv_loading != null && _adapter.footers.size() == 0) {
            _adapter.addFooter(_iv_loading);
        }
    }

    /**
     * Sets the flag; nothing in this class clears it.
     */
    public void isMixSearchList() {
        _isMixSearchList = true;
    }

    /**
     * Ignored until setAdapter has created the adapter.
     */
    public void setPostType(PostTypeEnum type) {
        if (_adapter != null) {
            _adapter.setPostType(type);
        }
    }

    public void setIsShowPublicDescription(boolean isShowPublicDescription) {
        if (_adapter != null) {
            _adapter.setIsShowPublicDescription(isShowPublicDescription);
        }
    }

    public void setAdapter(Context c, ArrayList<Object> list, boolean canRequestMore, ViewTypeEnum viewType, PostTypeEnum postType, MixSearchRecycleViewAdapter.OnListItemClick _listener){
        // These four image view types select the two-child bottom threshold used in onScrolled.
        _isPost360List = viewType == ViewTypeEnum.POST360IMAGEVIEW || viewType == ViewTypeEnum.IMAGEVIEW || viewType == ViewTypeEnum.POSTIMAGEVIEW || viewType == ViewTypeEnum.TRANSACTIONIMAGEVIEW;
        _context = c;
        _canRequestMore = canRequestMore;
        // A click listener from getInstance takes precedence over the one passed here.
        if (mClickListener != null) {
            _adapter = new MixSearchRecycleViewAdapter(_context, list, mClickListener);
        } else if (_listener == null) {
            _adapter = new MixSearchRecycleViewAdapter(_context, list, viewType, postType);
        } else {
            _adapter = new MixSearchRecycleViewAdapter(_context, list, viewType, postType, _listener);
        }
            // These calls see the _iv_loading left by any earlier call; on the first call it is
            // null, so neither changes the footers.
            if (canRequestMore) {
                setOnLoadingEnable();
            } else {
                setOnLoadingDisable();
            }

        // A new loading view is made on each call and added only if the new adapter still has no
        // footer, whatever canRequestMore is; onScrolled or setUpdate remove it later.
        _iv_loading = new LoadingGIFView(getActivity());
        setOnLoadingEnable();

        _lv.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();

    }

    /**
     * Same as the full overload without an item-click listener, so the adapter gets only the view
     * and post types unless mClickListener is set.
     */
    public void setAdapter(Context c, ArrayList<Object> list, boolean canRequestMore, ViewTypeEnum viewType, PostTypeEnum postType){

    this.setAdapter(c, list, canRequestMore, viewType, postType, null);

    }

    /**
     * Still uses a LinearLayoutManager, so the casts in the position and bottom checks keep
     * working.
     */
    public void setListHorizontally() {

        if (_lv != null) {

            LinearLayoutManager horizontalManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            _lv.setLayoutManager(horizontalManager);

        }

    }

    /**
     * Changes only the paging threshold flag; refreshView is what changes how the adapter draws
     * items.
     */
    public void updateViewType(ViewTypeEnum viewType) {
        _isPost360List = viewType == ViewTypeEnum.POST360IMAGEVIEW || viewType == ViewTypeEnum.IMAGEVIEW || viewType == ViewTypeEnum.POSTIMAGEVIEW || viewType == ViewTypeEnum.TRANSACTIONIMAGEVIEW;
    }

    public void setUpdate(ArrayList<Object> list, boolean canRequestMore, boolean ifNewList){

        mLastFirstVisibleItem = 0;
        _canRequestMore = canRequestMore;

        if (_adapter != null) {
            // The position is saved only when more pages may follow, so the reader keeps their
            // place when a page is appended.
            if (canRequestMore) {
                saveCurrentListPosition();
            }

            _adapter.updateList(list, ifNewList);
            _adapter.notifyDataSetChanged();

            if (canRequestMore){
                resumeListPosition();
            }

        } else {
            // If _adapter is not existed
            this.setAdapter(_context, list, canRequestMore, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
        }

        // Shows and re-adds the footer while paging continues and removes it otherwise, so the
        // footer matches the new _canRequestMore.
        if (_canRequestMore) {
            // Controlling footer
            if (_iv_loading != null) {
                _iv_loading.setVisibility(View.VISIBLE);
                this.setOnLoadingEnable();
            }
        } else {
            this.setOnLoadingDisable();
        }
    }

    /**
     * Skips a null view type, and does nothing before setAdapter.
     */
    public void refreshView(ViewTypeEnum viewType){
        if (_adapter != null && viewType != null) {
            _adapter.setViewType(viewType);
            _adapter.notifyDataSetChanged();
        }
    }


    /**
     * Records the first visible position and the top of the child whose index equals the header
     * count; for example, with one header the second laid-out child is measured.
     */
    private void saveCurrentListPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)_lv.getLayoutManager();
        _listViewIndex = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.getChildAt(_adapter.headers.size());
        _listViewTop = (v == null) ? 0 : v.getTop();
    }

    private void resumeListPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)_lv.getLayoutManager();
        int headerSize = _adapter.headers.size();

        // Restores only when the saved position plus the headers falls inside the new item count
        // and the saved top was positive. For example, with 1 header, saved index 5 and 20 items,
        // 6 < 20, so it moves to position 5 if _listViewTop > 0.
        if (_adapter.getItemCount() > 0 && _listViewIndex + headerSize < _adapter.getItemCount() && _listViewTop > 0) {
            moveToPosition(layoutManager, _listViewIndex);
        }
    }

    /**
     * Chooses between jumping and scrolling by comparing n with the currently visible range.
     */
    private void moveToPosition(LinearLayoutManager mLinearLayoutManager, int n) {
        //Get first item currently visible
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        //Get last item currently visible
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // If item is above the screen, jump to it.
        if (n <= firstItem) {
            _lv.scrollToPosition(n);
        }

        //If item is within screen bounds, scroll by its offset so that it is on top.
        else if (n <= lastItem) {
            // The child index is n minus the first visible position. For example, with first 3,
            // last 8 and n 5, this picks child 2, and scrolling by its top brings it to the top
            // edge.
            int itemTop = _lv.getChildAt(n - firstItem).getTop();
            _lv.scrollBy(0, itemTop);
        }

        //Else the item is below the bottom line, jump to it.
        else {
            _lv.scrollToPosition(n);
        }
    }

    /**
     * Uses the last completely visible position, so a partly shown final row does not count; for
     * example, 10 items need position 9 fully visible.
     */
    private boolean isLastItemDisplaying() {

        // An empty adapter is never treated as being at the bottom.
        if (_lv.getAdapter().getItemCount() != 0) {

            int lastVisibleItemPosition = ((LinearLayoutManager)_lv.getLayoutManager()).findLastCompletelyVisibleItemPosition();

            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == _lv.getAdapter().getItemCount() - 1) {

                return true;

            }

        }

        return false;

    }

    /**
     * Unlike the bottom check, this one handles a missing adapter and returns false on any
     * exception raised during the lookup.
     */
    private boolean isFirstItemDisplaying() {

        if (_lv.getAdapter() != null) {
            try {
                if (_lv.getAdapter().getItemCount() != 0) {

                    // Partial visibility is enough here, so a half-shown first row counts as the
                    // top.
                    int firstVisibleItemPosition = ((LinearLayoutManager) _lv.getLayoutManager()).findFirstVisibleItemPosition();

                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION && firstVisibleItemPosition == 0) {

                        return true;

                    }

                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Does nothing before setAdapter has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (_adapter != null) _adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks to the host; this class calls all of them except onListHeaderClick.
     */
    public interface OnScrollingToBottomListener {
        void onScrollingToBottom();
        void onScrollingToTop();
        void onScrollToRefresh();
        void onListHeaderClick();
    }

    /**
     * Called at the end of each onActivityCreated run.
     */
    public interface OnFragmentSetupFinish {
        void onSetupFinish();
    }

}
