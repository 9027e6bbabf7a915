// Stand-in for Google Maps: a support-library fragment showing a GoogleMap stand-in; getMapAsync callbacks run on the main thread once its view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks wait for a view, then run on the main thread; unlike the library, getMapAsync does not
 * check the calling thread.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        for (OnMapReadyCallback callback : pending) ready(callback);
        pending.clear();
        return map.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) ready(callback);
        else pending.add(callback);
    }

    private void ready(final OnMapReadyCallback callback) {
        final GoogleMap m = map;
        main.post(() -> callback.onMapReady(m));
    }
}
