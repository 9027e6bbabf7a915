/*
 * Fragment holding a ViewPager over the gallery list and reporting each selected page to its host
 * activity. newInstance puts the list, context and start index into fields. onCreateView then
 * inflates the layout, attaches the page listener, builds the adapter on the child fragment
 * manager and moves to the start index. The host can later jump with
 * setPagerCurrentPageByPosition, which needs onCreateView to have run first because _imgViewPager
 * is set there.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GalleryObject;

import java.util.ArrayList;

public class ImageGalleryFragment extends Fragment {
	// Data list
	ArrayList<GalleryObject> _imageList;
	Context _context;
	public ViewPager _imgViewPager;
	private ImageFragmentPagerAdapter _pagerAdapter;
	private int _currentImagePos;

	public static ImageGalleryFragment newInstance(Context context,ArrayList<GalleryObject> immageList, int currentImagePos){
		ImageGalleryFragment newImageGridFragment = new ImageGalleryFragment();
		newImageGridFragment.setPostVariable(context,immageList,currentImagePos);
		Bundle args =new Bundle(); 
		newImageGridFragment.setArguments(args);
		return newImageGridFragment;

	}
	public void setPostVariable(Context context, ArrayList<GalleryObject> immageList,int currentImagePos){
		_context = context;
		_imageList = immageList;
		_currentImagePos = currentImagePos;
	}

	//Communicate with host activity	
	private onPageSelectedListener mlistener;
	public interface onPageSelectedListener{
		public void onImageSelect(int position);

	}
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			// The host must implement onPageSelectedListener, otherwise attaching fails with a
			// ClassCastException.
			mlistener = (onPageSelectedListener)activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View itemView = inflater.inflate(R.layout.post_gallery_view,null);

		_imgViewPager = (ViewPager) itemView.findViewById(R.id.gallery_pager);
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				_currentImagePos =position;
				// The host uses this to update its footer and the index it returns on back.
				mlistener.onImageSelect(_currentImagePos);
				
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int pageState) {

			}
		};
		_imgViewPager.setOnPageChangeListener(pageChangeListener);

		
		setViewPagerAdapter();

		// Applied after the adapter is set so the index refers to existing pages.
		setPagerCurrentPageByPosition(_currentImagePos);

		return itemView;
	}

	public void setPagerCurrentPageByPosition(int position) {
		_imgViewPager.setCurrentItem(position);

	}

	private void setViewPagerAdapter() {

		// A null list leaves the pager without an adapter, so no pages are shown.
		if (_imageList != null) {
			// The flag values mean YouTube items open a YouTubeFragment. Other items get a
			// zoomable view unless they are Matterport thumbnails.
			_pagerAdapter = new ImageFragmentPagerAdapter(this.getChildFragmentManager(), _imageList, _context, false, true);
			_imgViewPager.setAdapter(_pagerAdapter);
		}

	}

}
