/*
 * Shows one gallery item as a pinch-zoomable image and reports taps on it to the hosting activity.
 * Setup matches the swipe page. newInstance stores the list and index in the arguments and the
 * fields, and onAttach restores them from the bundle and takes the activity as
 * OnItemSelectedListener. onCreateView builds the zoom view in code rather than from a layout.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnorex.rcimageloaderlibrary.ImageLoader;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.ui.ZoomTouchImageView;

import java.util.ArrayList;

public class ZoomImageFragment extends Fragment {
	private ImageLoader _imgLoader;
	private int _position;
	private ArrayList<GalleryObject> _galleryObject;
	private OnItemSelectedListener mlistener;

	private Context _context;

	/**
	 * Both the bundle and the fields receive the same list and index, so the values are usable
	 * before onAttach runs as well as after it.
	 */
	public static ZoomImageFragment newInstance(int position, ArrayList<GalleryObject> galleryObjects, Context context) {
		ZoomImageFragment _zoomImageFragment = new ZoomImageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("galleryObjects", galleryObjects);
		bundle.putInt("position", position);
		_zoomImageFragment.setComplexVariable(galleryObjects, context, position);
		_zoomImageFragment.setArguments(bundle);
		return _zoomImageFragment;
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
		if (activity instanceof OnItemSelectedListener) {
			mlistener = (OnItemSelectedListener) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is created in code and returned as the fragment's root, so no layout file is
		// involved.
		ZoomTouchImageView Zoom_Imageview = new ZoomTouchImageView(getActivity());

		// A null list or a null entry at the index shows the no-data image and sets no click
		// listener; the index itself must still be in range.
		if (_galleryObject != null && _galleryObject.get(_position) != null) {

			GalleryObject item = this._galleryObject.get(_position);

			// Zoom 1 starts the image unscaled, and CENTER_INSIDE with adjusted bounds fits the
			// whole image inside the view without cropping.
			Zoom_Imageview.setZoom(1f);
			Zoom_Imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Zoom_Imageview.setAdjustViewBounds(true);

			// Any exception from setting the layout params is swallowed, so the image still loads
			// with the view's default params.
			try {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				Zoom_Imageview.setLayoutParams(params);
			} catch (Exception e) {
			}

			// Unlike the swipe page, YouTube items here always treat url as a video id and build
			// the default thumbnail path from it, without looking at thumbnailUrl.
			if (item.isYouYube) {
				String imgUrl = "http://img.youtube.com/vi/";
				String videoThumbnail = imgUrl + item.url + "/default.jpg";
				Zoom_Imageview.loadImageFromUrl(1280, videoThumbnail, R.mipmap.placeholder);
			} else if (item.url != null && item.url.length() > 0) {
				Zoom_Imageview.loadImageFromUrl(1280, item.url, R.mipmap.placeholder);
			}

			// Taps pass the index back to the activity, which decides what to do with it.
			Zoom_Imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mlistener.onImageClick(_position);
				}
			});

		} else
			Zoom_Imageview.setImageResource(R.mipmap.nodata);

		return Zoom_Imageview;

	}

	public interface OnItemSelectedListener {
		void onImageClick(int selectedImageIndex);
	}
}
