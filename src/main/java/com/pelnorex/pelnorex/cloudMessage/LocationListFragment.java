/*
 * Shows a growing list of LocationObject rows with a loading footer, and asks the host activity
 * for more rows whenever the user scrolls to the end of a list longer than three rows. The host is
 * cast to OnAddressSelectedListener in onAttach, which must run before onActivityCreated builds
 * the footer and sets an empty adapter. The host answers through setAdapter, which replaces the
 * whole list, or setUpdate, which refreshes the current adapter. Both take a flag saying whether
 * more pages exist. The scroll callback reads that flag, so when it is false the footer is dropped
 * and bottom checks stop.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;

public class LocationListFragment extends ListFragment {

	/**
	 * First visible position and its top pixel offset, written by saveCurrentListPosition and
	 * replayed by resumeListPosition so an update does not move the user's place.
	 */
	private int _listViewIndex, _listViewTop;
	private ListView _lv;
	private Context _context;
	/**
	 * Whether another page may be requested; written by setAdapter and setUpdate, read by the
	 * scroll listeners.
	 */
	private Boolean _canRequestMore = true;
	private LoadingGIFView _iv_loading;
	private LocationListAdapter _adapter;
	@Override  
	public void onResume() {
		super.onResume();
	}
	@Override  
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Set in onAttach; the scroll listeners call it without a null check, so the fragment must be
	 * attached before the list scrolls.
	 */
	public OnAddressSelectedListener mListener;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_lv = (ListView) getView().findViewById(android.R.id.list);
		
		_iv_loading = new LoadingGIFView(getActivity());
		_lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Reached the bottom of a list with more than 3 rows
				if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 3){
					// Example: firstVisibleItem 6 plus visibleItemCount 4 equals totalItemCount
					// 10, so the bottom is reached; the footer view is counted in totalItemCount.
					if(_canRequestMore){
						mListener.onAddressScrollingToBottom();
					}else{
						if(_iv_loading != null)_lv.removeFooterView(_iv_loading);
		        		_lv.setOnScrollListener(null);
					}
				}
			}
		});
		// The footer is added before any adapter is set; the setAdapter call below will not add it
		// twice because setOnLoadingEnable checks the footer count.
		_lv.addFooterView(_iv_loading);
		setAdapter(new ArrayList<LocationObject>(), _canRequestMore);

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_context = activity;
		// Make sure that the hosting activity has implemented the callback interface
        try {
            mListener = (OnAddressSelectedListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the OnAddressSelectedListener
            throw new ClassCastException(activity.toString()
                    + " must implement OnScrollingToBottomListener");
        }
    }

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	{
		// The layout must hold a ListView with id android.R.id.list, because onActivityCreated and
		// ListFragment look it up by that id.
		return inflater.inflate(R.layout.mix_search_list, null);
	}

	public void setOnLoadingDisable(){
		// The footer count checks stop a double add or remove; they assume the loading view is the
		// only footer.
		if(_iv_loading != null && _lv.getFooterViewsCount() >= 1)_lv.removeFooterView(_iv_loading);
	}
	public void setOnLoadingEnable(){
		if(_iv_loading != null && _lv.getFooterViewsCount() < 1)_lv.addFooterView(_iv_loading);
	}
	
	/**
	 * Builds a new adapter on each call, so the scroll position resets; onActivityCreated calls it
	 * once with an empty list.
	 */
	public void setAdapter(ArrayList<LocationObject> locationList, Boolean canRequestMore) {
		try {
			_canRequestMore = canRequestMore;

			_adapter = new LocationListAdapter(_context, locationList);
			
			if(canRequestMore){
				setOnLoadingEnable();
			}else{
				setOnLoadingDisable();
			}
			
			_lv.setAdapter(_adapter);
			// The listener is installed again because an earlier listener may have removed itself
			// by setting the listener to null.
			_lv.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Reached the bottom of a list with more than 3 rows
					if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 3){
						if(_canRequestMore){
							mListener.onAddressScrollingToBottom();
						}else{
							if(_iv_loading != null)_lv.removeFooterView(_iv_loading);
			        		_lv.setOnScrollListener(null);
						}
					}
				}
			});
			_adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.d("runtime", "setUpdate saveCurrentListPosition fail" + e.getMessage());
		}
	}
	
	/**
	 * Refreshes the existing adapter; when moreStatus is true the position is saved before the
	 * refresh and restored after it. If no adapter exists yet, only the footer state changes.
	 */
	public void setUpdate(ArrayList<LocationObject> locationList, Boolean moreStatus) {
		try {
			_canRequestMore = moreStatus;
			if(_adapter != null){
				if(moreStatus){
					saveCurrentListPosition();
				}
				_adapter.updateList(locationList);
				_adapter.notifyDataSetChanged();
				if(moreStatus){
					resumeListPosition();
				}
			}
			if(_canRequestMore){
				// This only makes the footer visible; a footer removed earlier is not added back
				// here.
				_iv_loading.setVisibility(View.VISIBLE);
			}else{
				setOnLoadingDisable();
			}
		} catch (Exception e) {
			Log.d("runtime", "setUpdate LocationListFragment fail" + e.getMessage());
		}
	}

	private void saveCurrentListPosition() {
    	try {
    		_listViewIndex = getListView()
    			    .getFirstVisiblePosition();
    		
    		View v = getListView().getChildAt(
    			    getListView().getHeaderViewsCount()); 
    		
    		// Reads the top of the first child after any headers; it is 0 when the list has no
    		// children.
    		_listViewTop = (v == null) ? 0 : v.getTop();
    	} catch (Exception e) {
    		Log.d("runtime", "setUpdate saveCurrentListPosition fail" + e.getMessage());
    	}
	}
	
	private void resumeListPosition() {
		try{
	        int headerCount = getListView().getHeaderViewsCount();
			// Example: index 4, 0 headers, 20 items, top 12 gives setSelectionFromTop(4, 12); a
			// row partly scrolled off has a negative top and takes the other branch.
			if(_adapter.getCount() > 0 && (_listViewIndex + headerCount) < _adapter.getCount() && _listViewTop > 0){
	        	getListView().setSelectionFromTop(_listViewIndex + headerCount, _listViewTop);
	        }else{
	        	getListView().setSelectionFromTop(_listViewIndex, _listViewTop);
	        }
		}catch(Exception e){
    		Log.d("runtime", "setUpdate saveCurrentListPosition fail" + e.getMessage());
    	}
	}
	
	public interface OnAddressSelectedListener{
	    public void onAddressScrollingToBottom();
	}
}
