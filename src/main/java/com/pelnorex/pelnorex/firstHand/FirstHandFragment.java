/*
 * Shows first-hand items under tabs, one per FirstHandSectionEnum value, with the list drawn by a
 * child SectionListFragment grouped by zone. Data is requested from MainApplication
 * (getFirsthandBySession for a section, getMoreFirsthand for the next page), and replies come back
 * as UPDATE_FIRSTHAND broadcasts to an inner receiver. The receiver is registered in onResume and
 * unregistered in onPause. Paging is gated by shared flags: _canRequestMore is taken from each
 * reply, while _isGettingMore and _isSortingList block repeat load-more requests until a reply
 * arrives, the list is refreshed or the fragment resumes. Switching tabs clears the list, shows
 * loading and requests the new section.
 */
package com.pelnorex.pelnorex.firstHand;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui.list.SectionListAdapter;
import com.pelnorex.pelnorex.ui.list.SectionListFragment;

import java.util.ArrayList;

public class FirstHandFragment extends Fragment implements SectionListAdapter.OnClickListener,
		SectionListFragment.OnListViewProcessListener {

	/**
	 * Called once at the end of onCreateView when set, so it must be assigned before the
	 * fragment's view is created.
	 */
	private onSetupFinishListener mListener;

	private Context _context;
	private FragmentManager _fragmentManager;
	private FragmentTransaction _fragmentTransaction;
	private MainApplication _application;
	private TabLayout _tabLayout;
	/**
	 * Starts at ALL; a tab change updates it, and every section request and refresh passes it to
	 * the application.
	 */
	private FirstHandSectionEnum _currentTag = FirstHandSectionEnum.ALL;
	
	private SectionListFragment _propertyListFragment;
	private ArrayList<Object> _objectList;
	private SortingObject _sortingObject;

	/**
	 * Overwritten by each UPDATE_FIRSTHAND reply; once false, scrolling to the bottom stops
	 * requesting pages until onListRefresh sets it back.
	 */
	private boolean _canRequestMore = true;
	private boolean _isGettingMore = false;
	private boolean _isSortingList = false;

	public static interface onSetupFinishListener {
		void onSetupFinish();
	}

	public void setOnSetupListener(onSetupFinishListener l) {
		mListener = l;
	}

	@Override
	public void onCatagoryItemClick(int position) {

	}

	@Override
	public void onListRefresh() {
		// A refresh reloads the first page of the current section, so all paging flags go back to
		// their start values.
		_canRequestMore = true;
		_isGettingMore = false;
		_isSortingList = false;
		_application.getFirsthandBySession(_currentTag);
	}

	@Override
	public void onScrollingToBottom() {
		// Example: the first bottom scroll sets both flags true, so further bottom scrolls do
		// nothing until a reply, refresh or resume clears them.
		if (_canRequestMore && !_isGettingMore && !_isSortingList) {
			Log.d("runtime", "scroll to bottom for get more");
			_application.getMoreFirsthand();
			_isGettingMore = true;
			_isSortingList = true;
		}
	}

	@Override
	public void onPropertyItemClick(int position) {
		Intent intent = new Intent(_context, FirstHandDetailActivity.class);
		// The list position is sent as a string, not an item identifier; position 3 becomes "3".
		intent.putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "" + position);
		startActivity(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.firsthand_tab, container, false);

		// _context is the host activity, which onPropertyItemClick uses to start the detail
		// screen.
		_context = super.getActivity();
		_application = (MainApplication) getActivity().getApplication();

		// Created here but registered only in onResume, which runs after onCreateView.
		_receiver = new MyBroadcastReceiver();

		_objectList = new ArrayList<Object>();
		_sortingObject = new SortingObject();
		
		initializeView(rootView);
		setContentFragment();
		// The first request for the ALL section; its reply arrives by broadcast once the receiver
		// is registered in onResume.
		_application.getFirsthandBySession(_currentTag);
		
		if (mListener != null) {
			mListener.onSetupFinish();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A load-more reply sent while paused was not received, so allow requesting more again.
		_isGettingMore = false;
		_isSortingList = false;
		registerReceiver();
	}

	@Override
	public void onPause() {
		if (_receiver != null) {
			// Pairs with the registration in onResume, so no replies are handled while the
			// fragment is paused.
			getActivity().unregisterReceiver(_receiver);
		}
		super.onPause();
	}
	
	public void initializeView(View rootView) {

		_tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		for(FirstHandSectionEnum section : FirstHandSectionEnum.values()) {
			// Each tab carries its enum as its tag, which onTabSelected casts back to a section;
			// tabs follow the enum's declaration order.
			_tabLayout.addTab(_tabLayout.newTab().setText(section.getName()).setTag(section));
		}
		
		_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Reselecting the section already shown makes no request.
				if (_currentTag != tab.getTag()) {
					_currentTag = (FirstHandSectionEnum) tab.getTag();
					getData();
				}
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});

	}

	private void setContentFragment() {
		_fragmentManager = getActivity().getSupportFragmentManager();
		_fragmentTransaction = _fragmentManager.beginTransaction();
		// This fragment is passed as the list's listener, so refresh, scroll-to-bottom and item
		// clicks come back to the callbacks above.
		_propertyListFragment = SectionListFragment.newInstance(SectionListAdapter.SectionBy.ZONE, this);
		_fragmentTransaction.replace(R.id.content, _propertyListFragment);
		_fragmentTransaction.commit();
	}

	/**
	 * set the current list as adapter of the list fragment
	 */
	private void addFragment() {
		// During getData the list was just cleared, so the list fragment shows an empty list until
		// the new section's reply arrives.
		_propertyListFragment.setAdapter(_objectList, _canRequestMore);
	}

	/**
	 * pass an updated list to the list fragment
	 */
	private void setUpdate(ArrayList<Object> list, boolean canRequestMore, Boolean isToSort) {
		_propertyListFragment.setUpdate(list, canRequestMore, isToSort);
	}

	/**
	 * refresh adapter in this fragment
	 */
	public void refreshList() {
		_propertyListFragment.refreshList();
	}

	/**
	 * get firsthand data from application
	 */
	private void getData() {
		if (_objectList != null) {
			_objectList.clear();
		}

		// Order matters: the emptied list is shown and loading enabled before the request, so old
		// items from the previous tab do not stay visible.
		addFragment();
		_propertyListFragment.setOnLoadingEnable();
		_application.getFirsthandBySession(_currentTag);
	}

	/*  Broadcast Receiver Zone S  */
	private MyBroadcastReceiver _receiver;

	private class MyBroadcastReceiver extends RcBroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			BroadCastType broadCastType = super.getBroadCastType();
			boolean isSuccessful = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
			if (broadCastType != null) {
				switch (broadCastType) {
				
				/* FIRSTHAND */
				case UPDATE_FIRSTHAND:
					// The reply replaces the list object wholesale, and the extra may be absent,
					// leaving it null.
					_objectList = (ArrayList<Object>) intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND
							.toString());
					_canRequestMore = (Boolean) intent.getSerializableExtra(IntentExtraEnum.CAN_REQUSET_MORE
							.toString());
					// isToSort is true for a first-page reply and false for a load-more reply,
					// because _isGettingMore is still true when the more-data reply is handled.
					setUpdate(_objectList, _canRequestMore, !_isGettingMore);
					// setUpdate has already received the possibly null list; the empty replacement
					// only keeps later clear calls in getData working.
					if(_objectList==null)
						_objectList = new ArrayList<Object>();
					_isGettingMore = false;
					_isSortingList = false;
					break;
				default:
					break;
				}
			}
		}
	}

	private void registerReceiver() {
		try {
			IntentFilter type = new IntentFilter();
			// Only the UPDATE_FIRSTHAND action is listened for, and any registration failure is
			// silently ignored.
			type.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_FIRSTHAND.getAction());
			RcBroadcastReceiver.registerNotExported(getActivity(), _receiver, type);
		} catch (Exception e) {
		}
	}

}
