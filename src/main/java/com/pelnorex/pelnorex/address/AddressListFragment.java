/*
 * Shows address rows in a list with a loading footer and asks its listener for more rows when the
 * user scrolls to the end. newInstance stores the listener, which must implement
 * OnAddressSelectedListener, and the list type; onActivityCreated then finds the ListView and
 * attaches the footer and scroll watcher. setAdapter replaces the adapter for a new set of rows,
 * while setUpdate feeds rows into the existing adapter and restores the scroll position. Once no
 * more rows can be requested, the scroll watcher removes the footer and then itself.
 */
package com.pelnorex.pelnorex.address;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;

public class AddressListFragment extends ListFragment{

    private ListView _lv;
    private Context _context;
    private LoadingGIFView _iv_loading;
    /**
     * Copied from each setAdapter or setUpdate call and read by the scroll watcher.
     */
    private Boolean _canRequestMore = false;
    private AddressListAdapter _adapter;
    private AddressListType mAddressListType = AddressListType.ROOT;
    /**
     * Uncast listener handed to the adapter as its click target; mListener is the same object cast
     * for the scroll callback.
     */
    private Object _listenerTarge;

    /**
     * First visible position and its pixel offset, written by saveCurrentListPosition and read by
     * resumeListPosition.
     */
    private int _listViewIndex, _listViewTop;

    public enum AddressListType{
        ROOT, SUB_1, SUB_2
    }

    public interface OnAddressSelectedListener{
        public void onAddressScrollingToBottom();
    }

	public OnAddressSelectedListener mListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setIsAllowEstateLocationSubscription(boolean isSuccess){
        if (_adapter != null){
            _adapter.setIsAllowEstateLocationSubscription(isSuccess);
        }
    }

    public void setIsShowMtrAndSchoolNetIcon(Boolean isShow){
        if (_adapter != null){
            _adapter.setIsShowMtrAndSchoolNetIcon(isShow);
        }
    }

	public static AddressListFragment newInstance(Object listener, AddressListType type) {
		Bundle args = new Bundle();

		AddressListFragment fragment = new AddressListFragment();
        // The listener and type are set on the instance directly, not stored in the arguments
        // bundle, which stays empty.
        fragment.setData(listener, type);
		fragment.setArguments(args);

		return fragment;
	}

	public void setData(Object listener, AddressListType type){
        mAddressListType = type;

        try{
            _listenerTarge = listener;
            mListener = (OnAddressSelectedListener)listener;
        }catch (ClassCastException e){
            throw new ClassCastException(listener.toString() + " must implement OnScrollingToBottomListener");
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on the inflated layout containing a ListView with the standard android.R.id.list
		// id.
		_lv = (ListView) (getView()).findViewById(android.R.id.list);
		_context = this.getActivity();
		_iv_loading = new LoadingGIFView(this.getActivity());
		
		_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
	        public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last item, footer included, is on screen and there are more than
				// 3 items; for example rows 30 to 39 visible out of 40 gives 30 + 10 == 40. With
				// fewer than 4 items it never fires.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 3) {
					if (_canRequestMore) {
						// Called on every scroll event at the bottom; the activity drops repeats
						// while a request is pending.
						mListener.onAddressScrollingToBottom();
					} else {
						if (_iv_loading != null) {
							_lv.removeFooterView(_iv_loading);
						}
						// Stops watching once paging has ended; setAdapter attaches a new watcher.
						_lv.setOnScrollListener(null);
					}
				}
			}
	    });
		_lv.addFooterView(_iv_loading);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mix_search_list, null);
		
		return view;
	}
	
	public void setOnLoadingDisable(){		
		try{
			// The footer count stands in for whether the loading footer is attached; any
			// exception, such as _lv not yet being set, is ignored.
			if(_iv_loading != null && _lv.getFooterViewsCount() >= 1){
				_lv.removeFooterView(_iv_loading);
			}
		} catch (Exception e){}
	}
	
	public void setOnLoadingEnable(){
		try{
			if(_iv_loading != null && _lv.getFooterViewsCount() < 1){
				_iv_loading.setVisibility(View.VISIBLE);
				_lv.addFooterView(_iv_loading);
			}
		} catch (Exception e){}
	}

	public AddressListAdapter getAdapter() {
		return _adapter;
	}

	public void setAdapter(ArrayList<Object> mixObjectList, Boolean canRequestMore) {
		_canRequestMore = canRequestMore;
		// A new adapter is built on every call and no position is saved here; setUpdate is the
		// path that keeps the scroll position.
		_adapter = new AddressListAdapter(_context, _listenerTarge, mixObjectList, mAddressListType);
		
		if (canRequestMore) {
			setOnLoadingEnable();
		} else {
			setOnLoadingDisable();
		}
	
		_lv.setAdapter(_adapter);
        // Attached again because the previous watcher may have removed itself after the last page.
        _lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 3) {
                    if (_canRequestMore) {
                        mListener.onAddressScrollingToBottom();
                    } else {
                        if (_iv_loading != null) {
                            _lv.removeFooterView(_iv_loading);
                        }
                        _lv.setOnScrollListener(null);
                    }
                }
            }
        });
		_adapter.notifyDataSetChanged();
	}

	public void setUpdate(ArrayList<Object> list, Boolean canRequestMore, boolean isFirstHandSection) {
		_canRequestMore = canRequestMore;

		if (_adapter != null) {
			if (canRequestMore) {
				// Position is saved and restored only while more pages may follow, that is, while
				// the user is paging.
				saveCurrentListPosition();
			}
			_adapter.updateList(list, isFirstHandSection);
			_adapter.notifyDataSetChanged();

			if (canRequestMore) {
				resumeListPosition();
			}
		}

		// The footer is removed only when no more rows can be requested and the list is non-empty;
		// an empty list keeps the footer even after paging has ended.
		if (!_canRequestMore && list.size() > 0) {
			setOnLoadingDisable();
		} else {
			setOnLoadingEnable();
		}
	}

	private void saveCurrentListPosition() {
		_listViewIndex = getListView().getFirstVisiblePosition();

		// The child at the header-count index gives the pixel offset of the first visible row;
		// when there is no such child the offset is 0.
		View v = getListView().getChildAt(getListView().getHeaderViewsCount());
		_listViewTop = (v == null) ? 0 : v.getTop();
	}

	private void resumeListPosition() {
		int _headerCount = getListView().getHeaderViewsCount();
		// Adds the header count back only for an in-range index with a positive top offset;
		// otherwise it restores the raw index. Example: no headers, index 12, top 5 and 40 items
		// restores item 12 at 5 pixels.
		if (_adapter.getCount() > 0 && _listViewIndex + _headerCount < _adapter.getCount() && _listViewTop > 0) {
			getListView().setSelectionFromTop(_listViewIndex + _headerCount, _listViewTop);
		} else {
			getListView().setSelectionFromTop(_listViewIndex, _listViewTop);
		}
	}

}
