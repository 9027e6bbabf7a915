/*
 * Wraps a Google map fragment in a LinearLayout and forwards map events to one
 * RcGoogleMapListener. initMap requests the map asynchronously; once it arrives, touch,
 * camera-idle, marker-click and map-click handlers are wired and onMapSetup fires, so marker and
 * camera calls belong after that callback. setMarkers clears the map and redraws markers from
 * either facet items or map points, optionally fitting the camera around them, and
 * setHandler_GetMapPoint defers the map-point version through a Handler. showMapList and
 * hideMapList animate the height of a separate holder view that initMap receives.
 */
package com.pelnorex.pelnorex.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelnorex.rcimageloaderlibrary.ImageLoader;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.CommanderAddressValueObject;
import com.pelnorex.pelnorex.data.MapItem;
import com.pelnorex.pelnorex.data.MapPointsObject;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.enums.AddressTypeEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.MapMarkerStyleEnum;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.map.map_view_controller.MapStateListener;
import com.pelnorex.pelnorex.map.map_view_controller.TouchableMapFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class RcGoogleMap extends LinearLayout {
    /**
     * Starts true and is only set false on the first user touch; until then camera-idle events are
     * not passed to the listener.
     */
    private boolean isFirstMarkerSettingup = true;
    private TouchableMapFragment mapFragment;
    /**
     * Each instance holds its own map reference. Constructing this RcGoogleMap or calling release
     * on it sets it to null, and isAlreadySetup then returns false for this instance.
     */
    private GoogleMap _map;
    /**
     * Holder view whose layout height is animated; a height above 1 counts as expanded.
     */
    private View _mapViewListHolder;
    /**
     * Set by setMaxmumHeight; the list expands to 70% of it, and while it is 0 the animations run
     * from 0 to 0.
     */
    private int _mapViewMaximumSize;
    private RcGoogleMapListener _listener;
    /**
     * When true, the map-point setMarkers moves the camera to fit its points; a multi-point fit
     * clears it, but a single-point zoom leaves it set.
     */
    private boolean _zoomMapViewForPerfectlyIncludeMapPoint = false;
    /**
     * Default centre used by setCameraToDefaultPosition at zoom 11.
     */
    private final LatLng HK = new LatLng(22.380412891433306, 114.10531114786863);
    /**
     * Created on the constructing thread, so posted marker updates run on that thread's looper.
     */
    private Handler handler_GetMapPoint;

    public RcGoogleMap(Context context) {
        super(context);

        handler_GetMapPoint = new Handler();
        initViews();
    }

    public RcGoogleMap(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        handler_GetMapPoint = new Handler();
        initViews();
    }

    public RcGoogleMap(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        handler_GetMapPoint = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.googlemap_content, this);
        // Looks the fragment up by id in the activity's fragment manager after inflation; the cast
        // needs the context to be an AppCompatActivity.
        mapFragment = (TouchableMapFragment) (((AppCompatActivity) getContext()).getSupportFragmentManager()).findFragmentById(R.id.rcmap_view_content);
        _map = null;
    }

    public boolean isAlreadySetup() {
        return _map != null;
    }

    /**
     * Clearing _listener and mapFragment makes a still-pending onMapReady return without storing
     * the map.
     */
    public void release() {
        _listener = null;
        _mapViewListHolder = null;
        mapFragment = null;
        _map = null;

    }

    /**
     * The listener is always replaced, but the map is only requested while _map is null. A null
     * holder keeps the previous one. onMapReady runs later and calls whichever listener is current
     * at that time, unless this view has been released by then.
     */
    public void initMap(RcGoogleMapListener listener, View mapViewListHolder) {
        _listener = listener;
        if (isAlreadySetup() == false) {
            try {
                if (mapViewListHolder != null) {
                    _mapViewListHolder = mapViewListHolder;
                }
                // With any other context the map is never requested and onMapSetup never fires.
                if (getContext() instanceof AppCompatActivity) {
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            // The view may have been released between the request and this
                            // callback.
                            if (_listener == null || mapFragment == null) {
                                return;
                            }
                            // The map is stored and its handlers wired before onMapSetup, so the
                            // listener can call setMarkers or camera methods from inside that
                            // callback.
                            _map = googleMap;
                            setMapListener(mapFragment);
                            _listener.onMapSetup();
                        }
                    });
                }
            } catch (Exception e) {
                // A failure is only logged; _map stays null, so a later initMap call tries again.
                Log.d("runtime", "initMap setup google map fail");
            }

        }
    }

    public void setMaxmumHeight(int height) {
        _mapViewMaximumSize = height;
    }

    /**
     * Falls back to zoom 11 until the map is ready.
     */
    public float getMapViewDefaultZoomLevel() {
        float resultZoomLevel = 11.0F;
        if (_map != null) {
            resultZoomLevel = _map.getCameraPosition().zoom;
        }

        return resultZoomLevel;
    }

    /**
     * Needs a ready map; setting the flag makes the next map-point setMarkers fit the camera to
     * its points.
     */
    public void setCameraToDefaultPosition() {
        _zoomMapViewForPerfectlyIncludeMapPoint = true;
        _map.moveCamera(CameraUpdateFactory.newLatLngZoom(HK, 11));
    }

    /**
     * Before the map is ready this yields zoom 11 with null bounds.
     */
    public MapItem getCameraDetails() {
        float resultZoomLevel = getMapViewDefaultZoomLevel();

        return new MapItem(resultZoomLevel, getMapViewCornerSetByScreen());
    }

    public void moveCamera(CameraUpdate cameraUpdate) {
        // A null update is ignored; a non-null one needs a ready map.
        if (cameraUpdate != null) _map.moveCamera(cameraUpdate);
    }

    public void setPerfectlyIncludeMapPoint(Boolean perfectlyIncludeMapPoint) {
        _zoomMapViewForPerfectlyIncludeMapPoint = perfectlyIncludeMapPoint;
    }

    public void showMapList() {
        if (_mapViewListHolder != null) {
            if (isExpendedMapList() == false) {
                // Always starts from 0, not the current height; for example, a maximum of 1000
                // animates the holder from 0 to 700 px.
                ValueAnimator mapViewShowStoryAnimator = ValueAnimator.ofFloat(0, (int) (_mapViewMaximumSize * 0.7));
                mapViewShowStoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        // The layout params are changed in place, so requestLayout is needed for
                        // each new height to take effect.
                        _mapViewListHolder.getLayoutParams().height = value.intValue();
                        _mapViewListHolder.requestLayout();
                    }
                });
                mapViewShowStoryAnimator.start();
            }
        }
    }

    public void hideMapList() {
        if (_mapViewListHolder != null) {
            if (isExpendedMapList() == true) {
                // Mirror of showMapList, shrinking from 70% of the maximum to 0 only when the
                // holder counts as expanded.
                ValueAnimator mapViewShowStoryAnimator = ValueAnimator.ofFloat((int) (_mapViewMaximumSize * 0.7), 0);
                mapViewShowStoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        _mapViewListHolder.getLayoutParams().height = value.intValue();
                        _mapViewListHolder.requestLayout();
                    }
                });
                mapViewShowStoryAnimator.start();
            }
        }
    }

    /**
     * Every existing marker is removed first; an empty or null list leaves the map empty and the
     * camera unchanged, and items without valid geo info get no marker.
     */
    public void setMarkers(ArrayList<FacetObject> itemList, String highLightLocationID, boolean moveCameraView) {
        if (isAlreadySetup()) {
            _map.clear();
            if (itemList != null && itemList.size() > 0) {
                for (FacetObject item : itemList) {
                    if (item.hasValidGeoInfo()) {
                        updateMarker(item, highLightLocationID);
                    }
                }
                if (moveCameraView) animateMapViewCameraByPostV3List(itemList);
            }
        }
    }

    /**
     * One point zooms to a level chosen from its id length and keeps the fit flag set; several
     * points fit their bounds and clear the flag, so later updates leave the camera where the user
     * put it.
     */
    public void setMarkers(CommanderSearchTypeEnum currentSearchType, ArrayList<MapPointsObject> mapPointList, String highLightLocationID) {
        if (_map != null) {
            _map.clear();
            if (mapPointList != null && mapPointList.size() > 0) {
                for (MapPointsObject mapPoint : mapPointList) {
                    updateMarker(currentSearchType, mapPoint, highLightLocationID);
                }
                if (_zoomMapViewForPerfectlyIncludeMapPoint) {
                    if (mapPointList.size() == 1) {
                        animateMapViewCameraByZoomLevel(mapPointList);
                    } else if (mapPointList.size() > 1) {
                        animateMapViewCameraByMapPointList(mapPointList);
                        _zoomMapViewForPerfectlyIncludeMapPoint = false;
                    }
                }
            }
        }
    }

    /**
     * Only the first array element's values are searched; the first entry of exactly this class,
     * not a subclass, whose latitude, longitude and zoom are all above 0 wins, so zero or negative
     * coordinates are skipped. Returns null when nothing qualifies or anything throws.
     */
    public CameraUpdate getLocationSetsByAddressObject(CommanderAddressObject[] obj) {
        CameraUpdate result = null;
        CommanderAddressValueObject valueObj = null;
        try {
            if (obj != null && obj.length > 0) {
                Collection<CommanderAddressValueObject> collectionList = java.util.Arrays.asList(obj[0].values());
                for (CommanderAddressValueObject _obj : collectionList) {
                    if (_obj != null && _obj.getClass() == CommanderAddressValueObject.class) {
                        if (_obj.latitude > 0 && _obj.longitude > 0 && _obj.zoom > 0) {
                            valueObj = _obj;
                            break;
                        }
                    }
                }
                if (valueObj != null) {
                    result = CameraUpdateFactory.newLatLngZoom(new LatLng(valueObj.latitude, valueObj.longitude), valueObj.zoom);
                }
            }

        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Decides whether markers should be reloaded from how far the centre moved relative to the
     * distance between corner1 and corner2, and from the zoom change.
     */
    public boolean checkWhetherNeedReloadMarker(LatLng m_latLngOld,
                                                LatLng m_latLngNew, LatLng atlCorner1, LatLng atlCorner2, LatLng atlCorner3, float m_oldZoom, float m_newZoom) {

        boolean result = false;
        float[] distanceMap = new float[1];
        float[] distanceMapDiff = new float[1];
        float[] distanceMapHeight = new float[1];
        float[] distanceMapWidth = new float[1];
        Location.distanceBetween(m_latLngOld.latitude, m_latLngOld.longitude, m_latLngNew.latitude, m_latLngNew.longitude, distanceMap);
        Location.distanceBetween(atlCorner1.latitude, atlCorner1.longitude, atlCorner2.latitude, atlCorner2.longitude, distanceMapDiff);
        Location.distanceBetween(atlCorner1.latitude, atlCorner3.longitude, atlCorner2.latitude, atlCorner3.longitude, distanceMapHeight);
        Location.distanceBetween(atlCorner1.latitude, atlCorner1.longitude, atlCorner2.latitude, atlCorner2.longitude, distanceMapWidth);


        // For example, a 400 m centre move with corners 1000 m apart gives 0.4. If the corners
        // coincide the ratio is Infinity (true below) or NaN, whose comparisons are all false, so
        // only the zoom checks can decide.
        float ratio1 = distanceMap[0] / distanceMapDiff[0];

        // Below zoom 16 only zooming in by at least 0.5 triggers a reload; zooming out does not.
        if (m_oldZoom < 16) {
            if (ratio1 > 0.3) {
                result = true;
            } else if (m_newZoom - m_oldZoom >= 0.5) {
                result = true;
            }
        } else if (m_oldZoom < 20) {

            if (ratio1 > 0.3) {
                result = true;
            } else if (m_newZoom - m_oldZoom >= 0.5 ||
                    m_newZoom - m_oldZoom <= -0.5) {
                result = true;
            }
        } else {

            // At zoom 20 or above the move threshold rises to 0.4 of the corner distance.
            if (ratio1 > 0.4) {
                result = true;
            } else if (m_newZoom - m_oldZoom >= 0.5 ||
                    m_newZoom - m_oldZoom <= -0.5) {
                result = true;
            }
        }
        return result;
    }


    public void setHandler_GetMapPoint(CommanderSearchTypeEnum currentSearchType, ArrayList<MapPointsObject> mapPointList, String highLightLocationID) {
        // Posting defers the redraw until after the current message on the handler's thread.
        handler_GetMapPoint.post(new MapPointUpdated(currentSearchType, mapPointList, highLightLocationID));
    }

    /**
     * Captures the arguments at post time so the deferred run draws exactly what was requested.
     */
    private class MapPointUpdated implements Runnable {
        private ArrayList<MapPointsObject> mapPointList;
        private CommanderSearchTypeEnum currentSearchType;
        private String highLightLocationID;

        public MapPointUpdated(CommanderSearchTypeEnum currentSearchType, ArrayList<MapPointsObject> mapPointList, String highLightLocationID) {
            this.mapPointList = mapPointList;
            this.currentSearchType = currentSearchType;
            this.highLightLocationID = highLightLocationID;
        }

        @Override
        public void run() {
            // The map may have been released before this runs; the camera, marker and click
            // handlers are attached again after each redraw.
            if (_map != null) {
                setMarkers(currentSearchType, mapPointList, highLightLocationID);
                setMapCameraEventListener();
            }
        }
    }


    private class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

        @Override
        public void onCameraChange(CameraPosition position) {
            _listener.onCameraChange(position);
        }
    }

    /**
     * Draws one facet marker, labelled per the device language; no marker is added when the
     * display text is null.
     */
    private void updateMarker(FacetObject facets, String highLightLocationID) {

        // update bitmap

        BitmapHelper assetLoader = BitmapHelper.getDrawBitmapHelper(getContext());

        // Compares the default locale's language code with "en".
        boolean isEnglish = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString());

        String displayName = facets.getFacetsDisplayText(isEnglish);
        if (displayName != null) {
            Bitmap resultBitmap = assetLoader.getMarker(getContext(), MapMarkerStyleEnum.POST_PRIMARY, displayName, facets.count);
            Marker marker = _map.addMarker(new MarkerOptions().position(new LatLng(facets.data.geographyPoint.latitude, facets.data.geographyPoint.longitude)).snippet(facets.description + "," + facets.data.locationId).icon(BitmapDescriptorFactory.fromBitmap(resultBitmap)));
            // The facet is stored as the tag so a marker-click handler can get the item back.
            marker.setTag(facets);
        }

    }

    /**
     * Picks an icon by scanning every style bound to the current search type, falling back to the
     * placeholder if none matches. highLightLocationID and the point's locationId must be non-null
     * whenever the primary flags differ, because trim is then called on them.
     */
    private void updateMarker(CommanderSearchTypeEnum currentSearchType, MapPointsObject mapPoint, String highLightLocationID) {
        // update bitmap

        BitmapHelper assetLoader = BitmapHelper.getDrawBitmapHelper(getContext());
        Bitmap resultBitmap = assetLoader.ResizeImage(getContext(), R.mipmap.developer_placeholder);
        for (MapMarkerStyleEnum style : MapMarkerStyleEnum.values()) {
            if (style.getCommanderSearchTypeEnum() == currentSearchType) {

                // For posts with a tag, "development" loads the point's image (placeholder if it
                // fails) and any other tag uses the branch icon; there is no break, so later
                // matching styles repeat the same choice.
                if (style.getCommanderSearchTypeEnum() == CommanderSearchTypeEnum.POST && mapPoint.tag != null) {
                    ImageLoader imageLoader = new ImageLoader(getContext(), 1024);
                    if (mapPoint.tag.equals("development")) {
                        resultBitmap = imageLoader.loadImage(mapPoint.image);
                        if (resultBitmap == null) {
                            resultBitmap = assetLoader.ResizeImage(getContext(), R.mipmap.developer_placeholder);
                        }
                    } else {
                        resultBitmap = assetLoader.ResizeImage(getContext(), R.mipmap.branch_icon);
                    }
                } else if (style.getIsPrimary() == mapPoint.isPrimary || mapPoint.locationId.trim().equals(highLightLocationID.trim())) {
                    resultBitmap = assetLoader.getMarker(getContext(), style, mapPoint.displayText.trim(), (style.getCommanderSearchTypeEnum() != CommanderSearchTypeEnum.PROPERTY ? mapPoint.records : 0));
                    break;
                }
            }
        }

        // String concatenation writes a null tag as the text "null" in the snippet.
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(mapPoint.latitude, mapPoint.longitude)).snippet(mapPoint.displayText + "," + mapPoint.locationId + "," + mapPoint.tag).icon(BitmapDescriptorFactory.fromBitmap(resultBitmap));

        if (_map != null) {
            _map.addMarker(markerOption);
        }
    }

    /**
     * Zoom comes from the first point's id length: building length gives 20, phase 18, estate 17
     * and anything else 16; if two lengths were equal, the earlier check wins.
     */
    private void animateMapViewCameraByZoomLevel(ArrayList<MapPointsObject> mapPoint) {
        int defaultZoomlevel = 16;
        if (mapPoint.get(0).locationId.length() == AddressTypeEnum.BUILDING.getLen()) {
            defaultZoomlevel = 20;
        } else if (mapPoint.get(0).locationId.length() == AddressTypeEnum.PHASE.getLen()) {
            defaultZoomlevel = 18;
        } else if (mapPoint.get(0).locationId.length() == AddressTypeEnum.ESTATE.getLen()) {
            defaultZoomlevel = 17;
        }
        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(mapPoint.get(0).latitude, mapPoint.get(0).longitude), defaultZoomlevel);

        if (_map != null) {
            _map.animateCamera(cameraPosition);
        }
    }

    /**
     * If no item has valid geo info, build() throws; that and any failure while animating are
     * caught and logged, leaving the camera unchanged.
     */
    public void animateMapViewCameraByPostV3List(ArrayList<FacetObject> itemList) {
        try {
            LatLngBounds.Builder mPointsBounds = new LatLngBounds.Builder();
            for (FacetObject item : itemList) {
                if (item.hasValidGeoInfo()) {
                    mPointsBounds.include(new LatLng(item.data.geographyPoint.latitude, item.data.geographyPoint.longitude));
                }
            }

            // Padding in pixels keeps edge markers away from the screen borders.
            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngBounds(mPointsBounds.build(), (int) getContext().getResources().getDimension(R.dimen.map_marker_padding_in_screen));

            if (_map != null) {
                _map.animateCamera(cameraPosition);
            }
        } catch (Exception e) {
            Log.d("runtime", "RcGoogleMap > animateMapViewCameraByMapPointList fail" + e.getMessage());
        }
    }


    /**
     * Same bounds fit as for facet items, but every point is included without a validity check.
     */
    private void animateMapViewCameraByMapPointList(ArrayList<MapPointsObject> mapPointList) {

        try {
            LatLngBounds.Builder mPointsBounds = new LatLngBounds.Builder();

            for (MapPointsObject mapPoint : mapPointList) {
                mPointsBounds.include(new LatLng(mapPoint.latitude, mapPoint.longitude));
            }

            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngBounds(mPointsBounds.build(), (int) getContext().getResources().getDimension(R.dimen.map_marker_padding_in_screen));

            if (_map != null) {
                _map.animateCamera(cameraPosition);
            }

        } catch (Exception e) {
            Log.d("runtime", "RcGoogleMap > animateMapViewCameraByMapPointList fail" + e.getMessage());
        }


    }

    private LatLngBounds getMapViewCornerSetByScreen() {
        // Null until the map is ready.
        return (_map != null) ? _map.getProjection().getVisibleRegion().latLngBounds : null;
    }

    private void setMapListener(final TouchableMapFragment mapFragment) {
        if (_map != null && mapFragment != null) {
            // The state listener is not kept in a field; its touch and release callbacks reach the
            // listener, while the settle callbacks do nothing.
            new MapStateListener(_map, mapFragment, (Activity) getContext()) {
                @Override
                public void onMapTouched() {
                    // The first touch enables camera-idle forwarding.
                    isFirstMarkerSettingup = false;
                    _listener.onMapViewTouch();
                }

                @Override
                public void onMapReleased() {
                    _listener.onMapViewReleased();
                }

                @Override
                public void onMapUnsettled() {

                }

                @Override
                public void onMapSettled() {

                }
            };

            // Handlers are attached here once the map is ready and again after each deferred
            // marker update.
            setMapCameraEventListener();

        }
    }

    public boolean isExpendedMapList() {
        if (_mapViewListHolder != null) {
            // Without a holder the list always counts as collapsed.
            return _mapViewListHolder.getLayoutParams().height > 1 ? true : false;
        }
        return false;
    }

    private void setMapCameraEventListener() {
        // Each call replaces the map's single idle, marker-click and map-click handler rather than
        // adding more.
        _map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (!isFirstMarkerSettingup) {
                    Log.d("runtime", "on Camera moved");
                    _listener.onCameraChange(_map.getCameraPosition());
                }
            }
        });

        _map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                _listener.onMarkerClick(marker);
                // Returning false keeps the map's default marker behaviour (camera move and info
                // window).
                return false;
            }
        });

        _map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map collapses an expanded list before the listener is told.
                if (isAlreadySetup()) {
                    if (isExpendedMapList()) {
                        hideMapList();
                    }
                }
                _listener.onMapViewClick();

            }
        });
    }

    /**
     * Callbacks through which the map reports setup, taps, touches, camera changes and marker
     * clicks.
     */
    public interface RcGoogleMapListener {
        void onMapSetup();

        void onMapViewClick();

        void onCameraChange(CameraPosition cameraPosition);

        void onMapViewReleased();

        void onMapViewTouch();

        void onMarkerClick(Marker marker);


    }
}
