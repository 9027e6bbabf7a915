/*
 * Feeds a fragment pager with one BannerFragment per banner, built fresh in getItem from the
 * shared _banners list. getCount reports a thousand times the real banner count and getItem wraps
 * the position with a modulo, so swiping runs through many pages that keep cycling over the same
 * banners. updateList changes _banners in place and then calls notifyDataSetChanged so the pager
 * asks again for its count and pages. With no banners there is a single page, and its
 * BannerFragment gets a null banner.
 */
package com.pelnorex.pelnorex.ui.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.BannerFragment;

import java.util.ArrayList;

public class BannerViewAdapter extends FragmentStatePagerAdapter {
	private ArrayList<BannerFragment> _bannerPage;
	private ArrayList<BannerObject> _banners;
	private MixSearchRecycleViewAdapter.OnListItemClick _itemClickListener;
	private Context _context;

	public BannerViewAdapter(FragmentManager fm,  ArrayList<BannerObject> banners, MixSearchRecycleViewAdapter.OnListItemClick listener, Context context) {
		super(fm);
		_banners = banners;
		_context = context;
		_itemClickListener = listener;
		_bannerPage = new ArrayList<BannerFragment>();
	}

	/**
	 * Construct the fragment for each banner
	 */
	private void setupPage() {
		// Clearing first means a repeated call rebuilds the page list instead of appending
		// duplicate fragments.
		_bannerPage.clear();
		if(_banners != null && _banners.size() > 0) {
			for (BannerObject banner : _banners) {
				BannerFragment page = BannerFragment.newInstance(_context, _itemClickListener, banner);
				_bannerPage.add(page);
			}
		} 
	}

	/**
	 * Update the banner information
	 * @param newList
	 *   an array list contain the banner details
	 * @param clear
	 *   whether the current banners are removed first
	 */
	public void updateList(ArrayList<BannerObject> newList, boolean clear){
		// _banners is used without a null check here, so updateList needs the constructor to have
		// received a non-null list.
		if(clear){
            _banners.clear();
        }
		// Both branches below append newList to the end of _banners, while a null or empty newList
		// empties the banners even when clear is false.
		if(newList != null && newList.size() > 0){

			if (_banners.size() == 0) {

				_banners.addAll(newList);
			}else{
				for (int i =0; i<newList.size(); i++) {
					_banners.add(newList.get(i)); // add news to the bottom of the list
				}
			}


		} else {
			_banners.clear();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (_banners != null && _banners.size() > 0) {
			// Example: with 3 banners the pager reports 3000 pages.
			return _banners.size()*1000;
		}
		
		// The single page lets the pager show a placeholder fragment when there is nothing to
		// display.
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
        if (_banners != null && _banners.size() > 0) {
            // Example: with 3 banners, position 1234 gives 1234 % 3 = 1, which shows the second
            // banner.
            position = position % _banners.size();
			return BannerFragment.newInstance(_context, _itemClickListener, _banners.get(position));

		} else{
			return BannerFragment.newInstance(_context, _itemClickListener, null);
		}
	}
	
	

}
