package com.pelnorex.pelnorex.ui_galley;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.data.GalleryObject;

import java.util.ArrayList;

/**
 * Chooses the fragment type for each item. The choice uses the item's YouTube and Matterport flags
 * and the two flags given to the constructor.
 */
public class ImageFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context _context;

    // Data list
    private ArrayList<GalleryObject> _imageList;
    private Boolean _isYoutubeImage;
    private Boolean _isZoomImageView;

    public ImageFragmentPagerAdapter(FragmentManager fm, ArrayList<GalleryObject> imageList, Context context, Boolean isYoutubeImage, Boolean isZoomImageView) {
        super(fm);
        _imageList = imageList;
        // A null list is treated as empty.
        if (_imageList == null) {
            _imageList = new ArrayList<GalleryObject>();
        }
        _context = context;
        _isYoutubeImage = isYoutubeImage;
        _isZoomImageView = isZoomImageView;
    }

    public void update(ArrayList<GalleryObject> ImageList) {
        if (_imageList == null) {
            _imageList = new ArrayList<GalleryObject>();
        }
        _imageList.clear();
        _imageList.addAll(ImageList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (_imageList == null) {
            _imageList = new ArrayList<GalleryObject>();
        }
        return _imageList.size();
    }

    /**
     * For a YouTube item, a YouTubeFragment is used unless _isYoutubeImage is set; then zoom or
     * swipe follows _isZoomImageView. A Matterport thumbnail always gets a SwipeFragment. Null
     * Boolean flags throw on unboxing.
     */
    @Override
    public Fragment getItem(int postion) {

        if (_imageList.get(postion).isYouYube) { // is Youtube image
            if (_isYoutubeImage) { // Show image view
                if (_isZoomImageView) {
                    return ZoomImageFragment.newInstance(postion, _imageList, _context);
                } else {
                    return SwipeFragment.newInstance(postion, _imageList, _context);
                }
            } else { // Show full screen view
                return YouTubeFragment.newInstance(postion, _imageList, _context);
            }
        } else { // is not Youtube image
            if (_imageList.get(postion).isMatterportThumbnailPath) {
                return SwipeFragment.newInstance(postion, _imageList, _context);
            } else {
                if (_isZoomImageView) {
                    return ZoomImageFragment.newInstance(postion, _imageList, _context);
                } else {
                    return SwipeFragment.newInstance(postion, _imageList, _context);
                }
            }
        }
    }

    // Also remove the destroyed fragment from its fragment manager, unless the activity is finishing.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            // A fragment no longer attached has no manager, so there is nothing to remove.
            if (manager != null) {
                FragmentTransaction trans = manager.beginTransaction();
                // Removal is skipped when the context is not an Activity or the activity is
                // finishing.
                if (_context instanceof Activity) {
                    if (((Activity) _context).isFinishing()) {

                    } else {
                        trans.remove((Fragment) object);
                        trans.commit();
                    }
                }
            }
        }
    }
}
