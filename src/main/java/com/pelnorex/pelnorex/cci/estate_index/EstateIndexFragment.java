/*
 * Shows estate index entries in a grid, with a loading indicator and controls that pick a sort
 * field and a sort order. In onActivityCreated, initializeUI finds the views through the host
 * activity and wires their listeners. A caller then passes data to setAdapter, which builds the
 * adapter; later lists arrive through setUpdate. Clicking the sorting layout toggles
 * _currentSortingEnum between VALUEGROSS and PERCENTAGE_CHANGE_W and redisplays _indexList. The
 * ascending and descending labels sort a copy of _indexList and pass it to setUpdate. setAdapter
 * must run before setUpdate or setSortingEnum can affect the grid.
 */
package com.pelnorex.pelnorex.cci.estate_index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.cci.EstateIndexObject;
import com.pelnorex.pelnorex.enums.EstateIndexSortingEnum;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EstateIndexFragment extends Fragment {
    private Context _context;
    private GridView _gridView;
    private LoadingGIFView _loadingImage;
    EstateIndexAdapter _adapter;
    private LinearLayout _layout_Sorting;
    private TextView _tv_sortingAsc, _tv_sortingDesc, _tv_sorting1, _tv_sorting2;
    /**
     * Source list from setAdapter or set_indexList; sorting works on copies, so it keeps the order
     * in which it was received.
     */
    private ArrayList<EstateIndexObject> _indexList;
    private int _listViewIndex, _listViewTop;

    /**
     * Sort field shared by the click listeners and the adapter; initializeUI sets it to VALUEGROSS
     * and the layout click flips it.
     */
    private EstateIndexSortingEnum _currentSortingEnum;


    public EstateIndexFragment() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Ids are resolved through the activity, so these views must be in the activity's view
        // hierarchy by this callback.
        _gridView = (GridView) getActivity().findViewById(R.id.ccl_estate_gridview);
        // An empty list means an ascending or descending click before any data arrives sorts
        // nothing.
        _indexList = new ArrayList<>();

        initializeUI();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so no container applies layout params from the root element.
        View rootView = inflater.inflate(R.layout.ccl_estate_gridview, null);


        return rootView;
    }

    private void initializeUI() {
        ImageView mMenuBadge_Ic = (ImageView) getActivity().findViewById(R.id.live_chat_menu);
        mMenuBadge_Ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);

            }
        });

        _tv_sortingAsc = (TextView) getActivity().findViewById(R.id.ccl_estate_tv_sortingAsc);
        _tv_sortingDesc = (TextView) getActivity().findViewById(R.id.ccl_estate_tv_sortingDesc);
        _tv_sorting1 = (TextView) getActivity().findViewById(R.id.ccl_estate_tv_sorting1);
        _tv_sorting2 = (TextView) getActivity().findViewById(R.id.ccl_estate_tv_sorting2);
        _layout_Sorting = (LinearLayout) getActivity().findViewById(R.id.ccl_estate_layout_sorting);

        // Initial state: VALUEGROSS is the active field and PERCENTAGE_CHANGE_W is shown as the
        // alternative.
        _currentSortingEnum = EstateIndexSortingEnum.VALUEGROSS;
        _tv_sorting1.setText(getResources().getString(EstateIndexSortingEnum.VALUEGROSS.getDescriptionId()));
        _tv_sorting2.setText(getResources().getString(EstateIndexSortingEnum.PERCENTAGE_CHANGE_W.getDescriptionId()));
        _tv_sortingAsc.setText(getResources().getString(EstateIndexSortingEnum.VALUEGROSS.getAscendingId()));
        _tv_sortingDesc.setText(getResources().getString(EstateIndexSortingEnum.VALUEGROSS.getDescendingId()));

        // The argument's runtime type picks the behaviour: a Boolean sorts in that order, an enum
        // toggles the field. The enum passed for the layout is only used for its class, because
        // onClick reads _currentSortingEnum.
        _tv_sortingAsc.setOnClickListener(new OnSortingClickListener(true));
        _tv_sortingDesc.setOnClickListener(new OnSortingClickListener(false));
        _layout_Sorting.setOnClickListener(new OnSortingClickListener(_currentSortingEnum));

        _loadingImage = (LoadingGIFView) getActivity().findViewById(R.id.ccl_estate_loadingGIFView1);

    }


    public void set_indexList(ArrayList<EstateIndexObject> _indexList) {
        this._indexList = _indexList;
    }


    /**
     * Builds a new adapter on every call; a null list gives the adapter an empty list, and the
     * loading indicator hides only for a non-empty list.
     */
    public void setAdapter(ArrayList<EstateIndexObject> list) {
        _indexList = list;

        _adapter = new EstateIndexAdapter(getActivity(), list != null ? list : new ArrayList<EstateIndexObject>(), _currentSortingEnum);

        _gridView.setAdapter(_adapter);

        _adapter.notifyDataSetChanged();

        if (_indexList != null && _indexList.size() > 0 && _loadingImage != null) {
            _loadingImage.setVisibility(View.GONE);
        } else {
            _loadingImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passes the current mode to _adapter, if setAdapter has already run.
     */
    public void setSortingEnum() {
        if (_adapter != null) {
            _adapter.setSortingEnum(_currentSortingEnum);
        }
    }

    /**
     * Feeds the list to the existing adapter without touching _indexList, so a sorted copy shown
     * here never replaces the source order.
     */
    public void setUpdate(ArrayList<EstateIndexObject> list) {
        if (_adapter != null) {

            _adapter.updateList(list);

            _adapter.notifyDataSetChanged();
        }
        if (list != null && list.size() > 0 && _loadingImage != null) {
            _loadingImage.setVisibility(View.GONE);
        } else {
            _loadingImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Used for the VALUEGROSS mode; it orders by the ValueSaleable field with Double.compareTo, so
     * 1.5 versus 2.0 gives a negative result. It casts on each call because the Comparator is raw.
     */
    public class ComparatorValueSaleable implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Double p1 = ((EstateIndexObject) object1).ValueSaleable;
            Double p2 = ((EstateIndexObject) object2).ValueSaleable;
            return p1.compareTo(p2);
        }
    }

    /**
     * Used for the PERCENTAGE_CHANGE_W mode; it orders by ChangePercentageW in the same way.
     */
    public class ComparatorPercentageChange implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Double p1 = ((EstateIndexObject) object1).ChangePercentageW;
            Double p2 = ((EstateIndexObject) object2).ChangePercentageW;
            return p1.compareTo(p2);
        }
    }

    private class OnSortingClickListener implements View.OnClickListener {
        /**
         * Holds either a Boolean sort direction or an EstateIndexSortingEnum; onClick branches on
         * its exact runtime class.
         */
        public Object sortingEnum;

        public OnSortingClickListener(Object sortingEnum) {
            this.sortingEnum = sortingEnum;
        }

        @Override
        public void onClick(View v) {

            // Toggle example: while on VALUEGROSS, a click switches to PERCENTAGE_CHANGE_W,
            // _tv_sorting1 shows that description and _tv_sorting2 shows VALUEGROSS.
            if (this.sortingEnum.getClass() == EstateIndexSortingEnum.class) {
                if (_currentSortingEnum == EstateIndexSortingEnum.PERCENTAGE_CHANGE_W) {
                    _currentSortingEnum = EstateIndexSortingEnum.VALUEGROSS;
                    _tv_sorting1.setText(getResources().getString(EstateIndexSortingEnum.VALUEGROSS.getDescriptionId()));
                    _tv_sorting2.setText(getResources().getString(EstateIndexSortingEnum.PERCENTAGE_CHANGE_W.getDescriptionId()));
                } else {
                    _currentSortingEnum = EstateIndexSortingEnum.PERCENTAGE_CHANGE_W;
                    _tv_sorting1.setText(getResources().getString(EstateIndexSortingEnum.PERCENTAGE_CHANGE_W.getDescriptionId()));
                    _tv_sorting2.setText(getResources().getString(EstateIndexSortingEnum.VALUEGROSS.getDescriptionId()));
                }

                _tv_sortingAsc.setText(getResources().getString(_currentSortingEnum.getAscendingId()));
                _tv_sortingDesc.setText(getResources().getString(_currentSortingEnum.getDescendingId()));

                // The new mode goes to the adapter first; then _indexList is redisplayed in its
                // received order, which drops any earlier ascending or descending sort.
                setSortingEnum();
                setUpdate(_indexList);
            } else if (this.sortingEnum.getClass() == Boolean.class) {

                Boolean isAcending = (Boolean) sortingEnum;
                Comparator comparator;
                // Any mode other than PERCENTAGE_CHANGE_W sorts by ValueSaleable.
                if (_currentSortingEnum == EstateIndexSortingEnum.PERCENTAGE_CHANGE_W) {
                    comparator = new ComparatorPercentageChange();
                } else {
                    comparator = new ComparatorValueSaleable();
                }

                // Copy so the sort never reorders _indexList itself.
                ArrayList<EstateIndexObject> _sortedObjects = new ArrayList<EstateIndexObject>();
                _sortedObjects.addAll(_indexList);
                if (isAcending) {
                    Collections.sort(_sortedObjects, comparator);
                } else {
                    // Reversing the comparator gives descending order: values 3, 1, 2 become 3, 2,
                    // 1.
                    Collections.sort(_sortedObjects, Collections.reverseOrder(comparator));
                }
                setUpdate(_sortedObjects);
            }

        }
    }

}
