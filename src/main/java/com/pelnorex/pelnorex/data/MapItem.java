/*
 * Pairs a map zoom level with the LatLngBounds of an area and exposes its north-east and
 * south-west corners.
 */
package com.pelnorex.pelnorex.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

public class MapItem implements Serializable {
    /**
     * Set only in the constructor; if it is null, getNE and getSW throw NullPointerException.
     */
    private LatLngBounds cornerSet;
    public float zoomLevel;
    public MapItem(float zoomLevel, LatLngBounds cornerSet) {
        this.zoomLevel = zoomLevel;
        this.cornerSet = cornerSet;
    }
    public LatLng getNE() {
        return cornerSet.northeast;
    }
    public LatLng getSW() {
        return cornerSet.southwest;
    }
    public float getZoomLevel() {
        return zoomLevel;
    }
    public LatLngBounds getDigonal() {
        return cornerSet;
    }
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
