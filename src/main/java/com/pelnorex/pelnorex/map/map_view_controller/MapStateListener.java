package com.pelnorex.pelnorex.map.map_view_controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Reports the map's touch state: touched and released from the fragment's touch wrapper,
 * unsettled when a touch starts, and settled once the camera has stopped moving after a release
 * (its position unchanged between two checks). Creating it hooks it up; no reference need be kept.
 * The map's camera listeners are left to the caller.
 */
public abstract class MapStateListener {

    private static final long SETTLE_CHECK_MS = 300;

    private final GoogleMap _map;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private boolean _mapTouched;
    private boolean _mapSettled = true;
    private CameraPosition _lastPosition;

    private final Runnable _settleCheck = new Runnable() {
        @Override
        public void run() {
            if (_mapTouched) return;
            CameraPosition position = _map.getCameraPosition();
            if (position == null || position.equals(_lastPosition)) {
                settleMap();
            } else {
                _lastPosition = position;
                _handler.postDelayed(this, SETTLE_CHECK_MS);
            }
        }
    };

    public MapStateListener(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        _map = map;
        touchableMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                _mapTouched = true;
                _handler.removeCallbacks(_settleCheck);
                onMapTouched();
                unsettleMap();
            }

            @Override
            public void onRelease() {
                _mapTouched = false;
                onMapReleased();
                _lastPosition = _map.getCameraPosition();
                _handler.postDelayed(_settleCheck, SETTLE_CHECK_MS);
            }
        });
    }

    private void unsettleMap() {
        if (_mapSettled) {
            _mapSettled = false;
            onMapUnsettled();
        }
    }

    private void settleMap() {
        if (!_mapSettled) {
            _mapSettled = true;
            onMapSettled();
        }
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
