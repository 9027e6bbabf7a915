/*
 * Fragment showing the gallery list as a grid of thumbnails through ImageGrideAdapter and
 * forwarding taps to its host. newInstance stores the context and list in fields, onAttach binds
 * the host as the listener, and onCreateView builds the grid with an adapter over the stored list.
 * A tapped cell's position is passed unchanged to onGridViewImageClick.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GalleryObject;

import java.util.ArrayList;

public class ImageGridFragment extends Fragment{
	private Context _context;

	private ArrayList<GalleryObject> _galleryObject;
	private GridView _imgGridView;
	private ImageGrideAdapter _imgGridAdapter;

	public static ImageGridFragment newInstance(Context context, ArrayList<GalleryObject> model){
		ImageGridFragment imageGridFragment = new ImageGridFragment();
		imageGridFragment.setPostVariable(context,model);
		Bundle args =new Bundle(); 
		imageGridFragment.setArguments(args);
		return imageGridFragment;

	}
	public void setPostVariable(Context context, ArrayList<GalleryObject> model) {
		_context = context;
		_galleryObject = model;
	}	
	
	// -----------------------------------------------------------------------------------------------------------------------------
	//Callback to the host activity
	private OnGridViewItemSelectedListener mlistener;
	public interface OnGridViewItemSelectedListener{

		public void onGridViewImageClick(int position);
	}

	//Communicate with host activity
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			// A host without OnGridViewItemSelectedListener fails here at attach time.
			mlistener = (OnGridViewItemSelectedListener)activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.post_grid_view, container, false);
		
		_imgGridView =(GridView) view.findViewById(R.id.gallery_gridview);
		
		// The adapter gets the hosting activity as its context rather than the stored _context.
		_imgGridAdapter = new ImageGrideAdapter(getActivity(), _galleryObject);
		

		_imgGridView.setAdapter(_imgGridAdapter);

		_imgGridAdapter.notifyDataSetChanged();
		_imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showImageByPosition(position);

			}
		});

		return view;

	}
	private void showImageByPosition(int position) {
		// Grid positions match pager positions because the host gives both fragments the same
		// list.
		mlistener.onGridViewImageClick(position);

	}

}
