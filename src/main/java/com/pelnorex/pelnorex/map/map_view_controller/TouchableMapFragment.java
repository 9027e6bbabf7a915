package com.pelnorex.pelnorex.map.map_view_controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose map view sits inside a TouchableWrapper, so touches and releases on the map
 * can be observed through setTouchListener.
 */
public class TouchableMapFragment extends SupportMapFragment {

    private TouchableWrapper _touchView;
    private TouchableWrapper.OnTouchListener _touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        _touchView = new TouchableWrapper(getActivity());
        _touchView.setTouchListener(_touchListener);
        if (mapView != null) _touchView.addView(mapView);
        return _touchView;
    }

    /** May be called before or after the view exists. */
    public void setTouchListener(TouchableWrapper.OnTouchListener listener) {
        _touchListener = listener;
        if (_touchView != null) _touchView.setTouchListener(listener);
    }
}
