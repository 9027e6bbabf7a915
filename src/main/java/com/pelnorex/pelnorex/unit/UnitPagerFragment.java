/*
 * Shows one page of units as a list in the unit plan pager, with a flat label above it, and can
 * scroll that list to the first unit on a given floor. newInstance keeps the units, plan type,
 * floor labels and flat text in fields and puts only the position in the arguments.
 * scrollToFloorPosition records the matching index and either scrolls at once or leaves the index
 * for onCreateView. onCreateView builds the list with a UnitListAdapter and then applies any
 * pending index.
 */
package com.pelnorex.pelnorex.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;

import java.util.ArrayList;

public class UnitPagerFragment extends Fragment {

    private Context _context;
    private ListView _building_info_listView;
    private UnitPlanEnum _type;
    private ArrayList<UnitObject> _unitsList;
    private ArrayList<String> _floor;
    /**
     * Pending scroll target; null means nothing to scroll to, and it is cleared once a scroll
     * succeeds.
     */
    private Integer _specificPosition;
    private int _position;
    private String _flat;
    private TextView _flatInfo;

    public static UnitPagerFragment newInstance(Context context, ArrayList<UnitObject> units,
                                                UnitPlanEnum type, int position, ArrayList<String> floor, String flat) {

        UnitPagerFragment _unitPlanPagerFragment = new UnitPagerFragment();
        _unitPlanPagerFragment.setUnitVariable(context, units, type, position, floor, flat);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        _unitPlanPagerFragment.setArguments(bundle);
        return _unitPlanPagerFragment;
    }

    /*
     SET ALL OF VALUE/INFO
     */
    public void setUnitVariable(Context context, ArrayList<UnitObject> units, UnitPlanEnum type, int position, ArrayList<String> floor, String flat) {
        this._context = context;
        this._unitsList = units;
        this._type = type;
        this._floor = floor;
        this._position = position;
        this._flat = flat;

    }

    /**
     * Takes the first unit whose descriptionY contains floor as a substring, so floor 1 also
     * matches a description holding 12; units with a null or empty description are skipped. With
     * descriptions A, empty, 3/F and floor 3, index 2 is stored.
     */
    public void scrollToFloorPosition(String floor, boolean isWantScroll) {
        if (this._unitsList == null || _unitsList.size() <= 0) {
            return;
        }

        for (int i = 0; i < _unitsList.size(); i++) {
            try {
                if (_unitsList.get(i).descriptionY == null || _unitsList.get(i).descriptionY.length() <= 0) {
                    continue;
                }

                boolean isContain = this._unitsList.get(i).descriptionY.contains(floor);
                if (isContain) {
                    _specificPosition = i;
                    // With isWantScroll false the index only waits for the next onCreateView.
                    if (isWantScroll)
                        scrollToSpecificPosition();
                    break;
                }
            } catch (Exception e) {
                // A failing item, such as one hit by a null floor argument, is logged and the
                // search moves on to the next unit.
                Log.d("runtime", "scrollToFloorPosition : " + e.getMessage());
            }
        }

    }

    private void scrollToSpecificPosition() {
        try {
            if (_specificPosition != null) {
                // Before onCreateView has run, or when the page had no units, the list view is
                // null, so the call throws and is logged; the index stays set because it is
                // cleared only after a successful scroll.
                _building_info_listView.smoothScrollToPosition(_specificPosition);
                _specificPosition = null;
            }
        } catch (Exception e) {
            Log.d("runtime", "scrollToSpecificPosition fail : " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.unitplan_viewpager_fragment, container, false);
        _flatInfo = view.findViewById(R.id.flat_info);
        _flatInfo.setText(_flat);
        // A null or empty unit list shows the no-data background and never creates the list view
        // or the adapter.
        if (_unitsList == null || (_unitsList != null && _unitsList.size() == 0)) {
            view.setBackgroundResource(R.mipmap.nodata);
        } else {
            _building_info_listView = (ListView) view.findViewById(R.id.unitplan_fragmentView);
            // The fragment passes itself, so highlighted rows report this page through
            // onTargetPage.
            UnitListAdapter adapter = new UnitListAdapter(this.getActivity(), this, _unitsList, _type, this._floor);
            _building_info_listView.setAdapter(adapter);
            hideListViewScrollBar(_building_info_listView);
            // Applies a floor index stored by scrollToFloorPosition before the view existed.
            scrollToSpecificPosition();
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void hideListViewScrollBar(ListView list) {
        list.setVerticalScrollBarEnabled(false);
        list.setHorizontalScrollBarEnabled(false);
    }
}
