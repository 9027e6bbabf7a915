/*
 * Supplies one FloorPlanFragment per entry of a floor plan list to a ViewPager. The adapter keeps
 * the caller's list object itself, which the activity also holds. update clears and refills that
 * same list before notifying the pager. Each created fragment gets the same list and its own
 * index.
 */
package com.pelnorex.pelnorex.ui_galley;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.data.FloorPlanObject;

import java.util.ArrayList;

public class FloorPlanPagerAdapter extends FragmentPagerAdapter {
    private Context _context;

    // Data list
    private ArrayList<FloorPlanObject> _imageList;

    public FloorPlanPagerAdapter(FragmentManager fm, ArrayList<FloorPlanObject> imageList, Context context) {
        super(fm);
        _imageList = imageList;
        _context = context;
    }

    public void update(ArrayList<FloorPlanObject> ImageList) {
        if (_imageList == null) {
            _imageList = new ArrayList<FloorPlanObject>();
        }
        _imageList.clear();
        _imageList.addAll(ImageList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, giving a count of 0.
        if (_imageList == null) {
            _imageList = new ArrayList<FloorPlanObject>();
        }
        return _imageList.size();
    }

    @Override
    public Fragment getItem(int postion) {
        return FloorPlanFragment.newInstance(postion, _imageList, _context);
    }

    // Also remove the destroyed fragment from its fragment manager.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base class detaches the fragment; the extra transaction then removes it, so getItem
        // creates it again when the page returns.
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

}
