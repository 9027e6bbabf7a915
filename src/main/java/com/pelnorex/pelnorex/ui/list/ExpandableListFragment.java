package com.pelnorex.pelnorex.ui.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment showing grouped rows (group title to its items) in an ExpandableListView through
 * ExpandableListAdapter. The hosting activity must implement ExpandableListAdapter.OnClickListener.
 * setAdapter may be called before the view exists; the data is then shown once it is created.
 */
public class ExpandableListFragment extends Fragment {

    private ExpandableListView _lv;
    private Map<String, ArrayList<Object>> _data;

    public ExpandableListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _lv = new ExpandableListView(getActivity());
        if (_data != null) setAdapter(_data);
        return _lv;
    }

    @Override
    public void onDestroyView() {
        _lv = null;
        super.onDestroyView();
    }

    public void setAdapter(Map<String, ArrayList<Object>> list) {
        _data = list;
        if (_lv != null && getActivity() != null) {
            _lv.setAdapter(new ExpandableListAdapter(getActivity(), list));
        }
    }
}
