/*
 * Shows two unit lists side by side for a landscape unit plan page, each with its own flat label.
 * All fields come from newInstance through setUnitVariable, and no arguments bundle is set.
 * onCreateView inflates the layout, and init decides which side gets a UnitListAdapter and which
 * shows the no-data image. That choice rests on whether the first list is empty and whether the
 * second is null. Both adapters share the plan type and floor labels and report to this same
 * fragment.
 */
package com.pelnorex.pelnorex.unit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;

import java.util.ArrayList;

public class UnitPagerFragment_Landscape extends Fragment {

    private Context _context;
    private ListView building_info_listView;
    private ListView building_info_listView2;
    private UnitPlanEnum _type;
    private ArrayList<UnitObject> _unitsList;
    private ArrayList<UnitObject> _unitsList2;
    private ArrayList<String> _floor;
    private int _position;
    private String _flat;
    private String _flat2;
    private View inflateView;
    private LinearLayout unit_list_view;
    private TextView flat;
    private TextView flat2;

    /**
     * units2 may be null to mean the right side has nothing; the first list may be null or empty.
     */
    public static UnitPagerFragment_Landscape newInstance(Context context, ArrayList<UnitObject> units,
                                                          ArrayList<UnitObject> units2, UnitPlanEnum type, int position, ArrayList<String> floor, String flat, String flat2) {

        UnitPagerFragment_Landscape _unitPlanPagerFragment = new UnitPagerFragment_Landscape();
        _unitPlanPagerFragment.setUnitVariable(context, units, units2, type, position, floor, flat, flat2);
        return _unitPlanPagerFragment;
    }

    /*
     SET ALL OF VALUE/INFO
     */
    public void setUnitVariable(Context context, ArrayList<UnitObject> units, ArrayList<UnitObject> units2, UnitPlanEnum type, int position, ArrayList<String> floor, String flat, String flat2) {
        this._context = context;
        this._unitsList = units;
        this._type = type;
        this._floor = floor;
        this._position = position;
        this._unitsList2 = units2;
        this._flat = flat;
        this._flat2 = flat2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept in a field because init looks up every child view through it.
        inflateView = inflater.inflate(R.layout.unitplan_viewpager_fragment_landscape, container, false);

        init();

        return inflateView;
    }

    private void init(){
        unit_list_view = (LinearLayout) inflateView.findViewById(R.id.unit_list_view11);
        flat = (TextView) inflateView.findViewById(R.id.flat_info);
        flat2 = (TextView) inflateView.findViewById(R.id.flat_info2);
        flat.setText(_flat);
        flat2.setText(_flat2);
        // A null first list becomes empty, so the size checks below need no null test; the second
        // list keeps null as its marker for no data.
        if (_unitsList == null) {
            _unitsList = new ArrayList<UnitObject>();
        }
        // Neither side has data, so both lists are hidden and the no-data image goes on the
        // surrounding container instead.
        if (_unitsList.size() == 0 && _unitsList2 == null) {

            building_info_listView = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView);
            building_info_listView2 = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView2);
            building_info_listView.setVisibility(View.INVISIBLE);
            building_info_listView2.setVisibility(View.INVISIBLE);
            unit_list_view.setBackground(getActivity().getResources().getDrawable(R.mipmap.nodata));
        } else if (_unitsList.size() != 0 && _unitsList2 == null) {
            building_info_listView = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView);
            // Each adapter gets this fragment as its page, so a highlighted unit on either side
            // reports the same page.
            UnitListAdapter adapter = new UnitListAdapter(this.getActivity(), this, _unitsList, _type,
                    this._floor);
            building_info_listView.setAdapter(adapter);
            hideListViewScrollBar(building_info_listView);

            building_info_listView2 = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView2);
            building_info_listView2.setBackground(getActivity().getResources().getDrawable(R.mipmap.nodata));
        } else if (_unitsList.size() == 0 && _unitsList2 != null) {
            building_info_listView = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView);
            building_info_listView.setBackground(getActivity().getResources().getDrawable(R.mipmap.nodata));
            building_info_listView2 = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView2);
            UnitListAdapter adapter2 = new UnitListAdapter(this.getActivity(), this, _unitsList2, _type,
                    this._floor);
            building_info_listView2.setAdapter(adapter2);
            hideListViewScrollBar(building_info_listView2);
        } else {
            // Both sides have lists. A second list that is empty but not null also lands here and
            // gets an adapter with no rows, because only null marks it as missing.
            building_info_listView = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView);
            UnitListAdapter adapter = new UnitListAdapter(this.getActivity(), this, _unitsList, _type,
                    this._floor);
            building_info_listView.setAdapter(adapter);
            hideListViewScrollBar(building_info_listView);

            building_info_listView2 = (ListView) inflateView.findViewById(R.id.unitplan_fragmentView2);
            UnitListAdapter adapter2 = new UnitListAdapter(this.getActivity(), this, _unitsList2, _type,
                    this._floor);
            building_info_listView2.setAdapter(adapter2);
            hideListViewScrollBar(building_info_listView2);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Turns off scroll bars in both directions, and is applied to each list that receives an
     * adapter.
     */
    private void hideListViewScrollBar(ListView list) {
        list.setVerticalScrollBarEnabled(false);
        list.setHorizontalScrollBarEnabled(false);
    }

}
