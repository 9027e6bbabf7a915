/*
 * Displays one floor plan from a shared list as a zoomable image and reports taps to the host
 * activity. newInstance stores the list and index in fields through setComplexVariable, not in the
 * arguments Bundle, so they must be set before the view is created. onAttach binds the host as the
 * click listener. onCreateView then loads the URL of the entry at the stored index into a
 * ZoomTouchImageView, and falls back to the placeholder drawable if any step throws.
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

import com.pelnorex.rcimageloaderlibrary.ImageLoader;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.FloorPlanObject;
import com.pelnorex.pelnorex.ui.ZoomTouchImageView;

import java.util.ArrayList;

/**
 * Shows a single floor plan image of the list in a zoomable view.
 */
public class FloorPlanFragment extends Fragment {

    /**
     * The whole list is shared with the adapter that created this fragment; only the entry at
     * _position is shown.
     */
    private ArrayList<FloorPlanObject> _galleryObject;

    private int _position;
    private Context _context;
    private ImageLoader _imgLoader;

    // -----------------------------------------------------------------------------------------------------------------------------
    // Callback to the host activity
    private OnItemSelectedListener mlistener;

    public interface OnItemSelectedListener {

        public void onFloorPlanClick(int position);
    }

    public static FloorPlanFragment newInstance(int position, ArrayList<FloorPlanObject> model, Context context) {
        FloorPlanFragment myFragment = new FloorPlanFragment();

        Bundle args = new Bundle();
        myFragment.setComplexVariable(model, context, position);
        myFragment.setArguments(args);

        return myFragment;
    }

    public void setComplexVariable(ArrayList<FloorPlanObject> model, Context context, int position) {
        _galleryObject = model;
        _position = position;
    }

    // Communicate with host activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // A host that does not implement the interface fails here at attach time, rather than
            // later when a tap calls mlistener.
            mlistener = (OnItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FloorPlanFragment.OnItemSelectedListener");
        }

    }

    // -----------------------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _context = getActivity();
        ZoomTouchImageView imgView = new ZoomTouchImageView(getActivity());
        try {
            // Prepare image loader
            _imgLoader = new ImageLoader(_context, (int) _context.getResources().getDimension(R.dimen.post_gallery_height));
            imgView.setZoom(1);

            // Download the image with bigger size for showing the large sized images
            final String imageUrl = _galleryObject.get(_position).url;
            // A null or empty URL leaves the view without any image, not even the placeholder; the
            // placeholder is set directly only in the catch block.
            if (imageUrl != null && imageUrl.length() > 0) {
                imgView.loadImageFromUrl(1280, imageUrl, R.mipmap.placeholder);
            }
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the index this fragment was created for, not the pager's current
                    // page.
                    mlistener.onFloorPlanClick(_position);
                }
            });
        } catch (Exception e) {
            // Reached for example when the list is null or _position is outside it, since get
            // throws before any loading starts.
            Log.d("RcGoogleMap", "FloorPlanFragment onCreateView setImage fail url");
            imgView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.placeholder));
        }
        return imgView;
    }
}
