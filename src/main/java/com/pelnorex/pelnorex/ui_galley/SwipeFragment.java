/*
 * Shows one gallery item full size inside a swiping pager and reports taps on it to the hosting
 * activity. newInstance puts the item list and the index into the arguments bundle and into the
 * fields. onAttach reads them back from the bundle and requires the activity to implement
 * OnItemSelectedListener. onCreateView then picks the image source by item type and wires the
 * click to that listener.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.util.ArrayList;

public class SwipeFragment extends Fragment {
	private ArrayList<GalleryObject> _galleryObject;
	private Context _context;
	private int _position;
	private OnItemSelectedListener mlistener;

	/**
	 * The list goes into the bundle as a Serializable, so its items must be serializable for the
	 * bundle to be saved.
	 */
	public static SwipeFragment newInstance(int position, ArrayList<GalleryObject> galleryItems, Context context) {
		SwipeFragment swipeFragment = new SwipeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("galleryObjects", galleryItems);
		bundle.putInt("position", position);
		swipeFragment.setComplexVariable(galleryItems, context, position);
		swipeFragment.setArguments(bundle);
		return swipeFragment;
	}

	public void setComplexVariable(ArrayList<GalleryObject> galleryObjects, Context context, int position) {
		this._galleryObject = galleryObjects;
		this._context = context;
		_position = position;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read back from the arguments, so a fragment the system recreates shows its item too.
		setComplexVariable((ArrayList<GalleryObject>) getArguments().getSerializable("galleryObjects"), activity, getArguments().getInt("position"));
		// The host activity is the only listener source; any other activity makes attachment fail
		// with a ClassCastException.
		if (activity instanceof OnItemSelectedListener) {
			mlistener = (OnItemSelectedListener) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.gallery_item_swipe_content, null);
		final RcImageView post_rc_image = (RcImageView) view.findViewById(R.id.gallery_item_image_iv);

		// A null list skips loading and click handling and shows the no-data drawable instead;
		// otherwise _position must be a valid index, or the lookup below throws.
		if (_galleryObject != null) {

			GalleryObject item = this._galleryObject.get(_position);

			// YouTube items prefer the stored thumbnailUrl and fall back to a path built from url
			// taken as a video id.
			if (item.isYouYube) {
				String thumbnailUrl = item.thumbnailUrl;


				if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {

					post_rc_image.loadImageFromUrl(1280, thumbnailUrl, R.mipmap.placeholder);
				} else {
					String imgUrl = "http://img.youtube.com/vi/";
					String videoThumbnail = imgUrl + item.url + "/default.jpg";
					post_rc_image.loadImageFromUrl(1280, videoThumbnail, R.mipmap.placeholder);
				}
			} else if (item.url != null && item.url.length() > 0) {
				// 360 items show the play overlay on top of the image, but only if the layout
				// contains that view.
				if (item.isMatterportThumbnailPath) {
					ImageView playBtnOverlay = (ImageView) view.findViewById(R.id.play_btn_overlay_iv);
					if (playBtnOverlay != null)
						playBtnOverlay.setVisibility(View.VISIBLE);
					Log.d("runtime", "load 360 post image : " + item.url);
				}
				post_rc_image.loadImageFromUrl(1280, item.url, R.mipmap.placeholder);
			}

			// The click reports the item's index, not the item, so the listener has to look the
			// item up in its own copy of the list.
			post_rc_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mlistener.onImageClick(_position);
				}
			});
		} else
			post_rc_image.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.nodata));

		return view;

	}

	public interface OnItemSelectedListener {
		void onImageClick(int position);
	}
}
