/*
 * Feeds a grid of gallery thumbnails from a list of GalleryObject items. The constructor copies
 * each item's url into a parallel list, so index i of that list matches item i. getView reads the
 * url by position and the YouTube flag from the item. YouTube items load either a full https url
 * or a thumbnail path built from the stored video id. Other items load their own url when it is
 * non-empty.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GalleryObject;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.util.ArrayList;

public class ImageGrideAdapter extends BaseAdapter {
	private ArrayList<GalleryObject> _galleryObject = new ArrayList<GalleryObject>();
	private ArrayList<String> _imgUrlLists = new ArrayList<String>();
	private LayoutInflater _inflater;
	private Context _context;

	public ImageGrideAdapter(Context context, ArrayList<GalleryObject> object) {
		_inflater = LayoutInflater.from(context);
		_galleryObject = object;
		_context = context;
		if (_galleryObject != null) {
			getAllUrlList(_galleryObject);
		}
	}

	/**
	 * Runs only from the constructor, so the url list reflects the items as they were at
	 * construction.
	 */
	private void getAllUrlList(ArrayList<GalleryObject> object) {
		for (int i = 0; i < object.size(); i++) {
			_imgUrlLists.add(object.get(i).url);
		}
	}

	public int getCount() {
		// A null list passed to the constructor is swapped for an empty one here, so the grid
		// shows zero cells instead of failing.
		if (_galleryObject == null) {
			_galleryObject = new ArrayList<GalleryObject>();
		}
		return this._galleryObject.size();
	}

	public Object getItem(int position) {
		return this._galleryObject.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh view is inflated on every call and the recycled one is ignored, so each cell is
		// built from scratch.
		view = _inflater.inflate(R.layout.post_gallery_grid_item, null);
		view.setClickable(false);
		LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(new AbsListView.LayoutParams(params_1));

		RcImageView post_rc_image = (RcImageView) view.findViewById(R.id.gridview_image_item);

		post_rc_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		post_rc_image.setClickable(false);

		String url = _imgUrlLists.get(position);

		if (_galleryObject.get(position).isYouYube) {
			String imgUrl = "http://img.youtube.com/vi/";
			// For an id abc the path becomes the thumbnail base, then abc, then /default.jpg.
			String videoThumbnail = imgUrl + url + "/default.jpg";

			// a full https url is used as is, otherwise the url is treated as a video id
			boolean isUrlCorrect = url != null && !url.isEmpty() && url.contains("https://");
			String imgUrlPath = isUrlCorrect ? url : videoThumbnail;
			post_rc_image.loadImageFromUrl(1280, imgUrlPath, R.mipmap.ic_download);
			return view;
		}
		// A non-YouTube item with a null or empty url gets no load call, and its image stays as
		// the layout inflated it.
		if (url != null && url.length() > 0) {
			post_rc_image.loadImageFromUrl(1280, url, R.mipmap.ic_download);
		}

		return view;
	}
}
