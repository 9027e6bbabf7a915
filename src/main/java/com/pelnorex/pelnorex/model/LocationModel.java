/*
 * Loads location lists from the locations API in two ways. getLocationMenuList uses a direct
 * AsyncTask_Connection callback and hands one unpaged menu result to its caller. getLocationList
 * and requestForMoreAddressMenu start AsyncTask_GetLocation tasks, and the inner receiver, once
 * registered, handles the GET_LOCATION and GET_ZONED_LOCATION broadcasts that carry location
 * results. Plain location pages are stored in _locationHolder and rebroadcast to the activity with
 * a can-request-more flag, while zoned results are forwarded without being stored. Paging depends
 * on _locationParameter and on the page, numPage and offset saved from the last plain response.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.AsyncTask_GetLocation;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.GetLocationMenuListSpecification;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LocationJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LocationModel extends RcModel<LocationObject> {
    /**
     * _locationParameter keeps the last plain location query without the base URL, so
     * requestForMoreAddressMenu can append an offset to the same query.
     */
    public String _locationMenuParameter, _locationParameter;
    /**
     * Sent unchanged by updateHaveNotMoreLocation; it starts false.
     */
    public boolean _hasMore = false;
    private MainApplication _application;
    /**
     * _locationHolder carries the list and paging state for broadcast results, while
     * _locationMenuHolder carries only the latest menu result.
     */
    private LocationHolder _locationHolder;
    private LocationHolder _locationMenuHolder;
    /**
     * Must be registered through registerReceiver before GET_LOCATION or GET_ZONED_LOCATION
     * results can update this model.
     */
    public MyBroadcastReceiver Receiver;
    /**
     * Becomes true only when registration does not throw.
     */
    private boolean _isAlreadyRegisterReceiver = false;

    public LocationModel(MainApplication application) {
        super(application, "https://api.example/rcLocation/v3/Locations%s", new LocationJsonContainer());

        this._application = application;
        _locationHolder = new LocationHolder();
        _locationMenuHolder = new LocationHolder();
        Receiver = new MyBroadcastReceiver();
    }

    public boolean getStatusOfRegisterReceiver(){
        return _isAlreadyRegisterReceiver;
    }

    /**
     * Builds a URL such as .../Locations?locationId=12&limit=40, or with limit=9999 when deep is
     * true. The callback gets the whole list as an array, with canRequestMore set to false, so the
     * menu is never paged.
     */
    public void getLocationMenuList(String locationId, boolean deep, final CallbackContract.RequestDataCallBack callback) {
        // Each call starts a fresh holder, which the success handler below fills.
        _locationMenuHolder = new LocationHolder();
        locationId = String.format("locationId=%s", locationId);
        _locationMenuParameter = locationId;
        locationId = String.format("https://api.example/rcLocation/v3/Locations%s", "?" + locationId);
        if (deep) {
            locationId += "&limit=9999";
        } else {
            locationId += "&limit=40";
        }

        AsyncTask_Connection task = new AsyncTask_Connection(_application,
                new CallbackContract.ConnectionCallback() {
                    @Override
                    public void onApiResponseSuccess(int statusCode, Object resultsContainer) {
                        // Only a 200 status with a LocationJsonContainer counts as success; any
                        // other status or payload goes to onDataReceiveFail.
                        if (statusCode == 200 && resultsContainer != null && resultsContainer instanceof LocationJsonContainer){
                            LocationJsonContainer container = (LocationJsonContainer)resultsContainer;
                            // Passing false keeps this result out of the activity broadcast, so it
                            // returns only through the callback.
                            updateLocationList(_locationMenuHolder, container, false);
                            PagingInfo pageInfo = new PagingInfo();
                            pageInfo.canRequestMore = false;
                            callback.onDataReceived(pageInfo, _locationMenuHolder.locationList.toArray());
                        } else {
                            callback.onDataReceiveFail();
                        }
                    }

                    @Override
                    public void onApiRequestFail() {
                        callback.onDataReceiveFail();
                    }
                },
                new GetLocationMenuListSpecification(locationId, _application._token));

        task.execute();
    }

    /**
     * A non-empty locationId takes priority. zoneId is used only when locationId is null or empty
     * and zoneId is not 0; with neither, nothing is requested.
     */
    public void getLocationList(String locationId, int zoneId) {
        if (locationId != null && locationId.length() > 0) {
            if (_locationHolder == null) {
                _locationHolder = new LocationHolder();
            }
            locationId = String.format("locationId=%s&fields=results(parentId,locationId,displayText),numPages,page,total,end,pageSize&limit=15", locationId);
            // language=EN is added only when the default locale's language is English; other
            // locales send no language parameter.
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                locationId += "&language=EN";
            }
            // Saved before the base URL is added, so paging can later append &offset= to the same
            // query.
            _locationParameter = locationId;
            locationId = String.format("https://api.example/rcLocation/v3/locations?%s", locationId);

            AsyncTask_GetLocation task = new AsyncTask_GetLocation(_application, FeedEnum.LOCATION, locationId);
            task.execute();
        } else if (zoneId != 0) {
            // Zoned queries are not saved in _locationParameter, and their results never reach
            // _locationHolder, so requestForMoreAddressMenu does not page them.
            String caller = String.format("zoneId=%s&treeDepth=1&limit=999&fields=results(parentId,locationId,displayText),numPages,page,total,end,pageSize&limit=15", zoneId);
            caller = String.format("https://api.example/rcLocation/v3/locations?%s", caller);

            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                caller += "&language=EN";
            }
            AsyncTask_GetLocation task = new AsyncTask_GetLocation(_application, FeedEnum.ZONED_LOCATION, caller, zoneId);
            task.execute();
        }
    }


    //load more location menu
    public void requestForMoreAddressMenu() {
        // Uses page and numPage from the last GET_LOCATION result. On a fresh holder both are 0,
        // so the call goes straight to the no-more broadcast.
        if (_locationHolder.page < _locationHolder.numPage) {
            String caller = String.format("https://api.example/rcLocation/v3/locations?%s", _locationParameter + String.format("&offset=%s", _locationHolder.offset));
            AsyncTask_GetLocation task = new AsyncTask_GetLocation(_application, FeedEnum.LOCATION, caller);
            task.execute();
        } else {
            //no more
            updateHaveNotMoreLocation();
        }
    }


    //no more Location
    public void updateHaveNotMoreLocation() {
        // The flag goes under the ISMORE key, while MessageModel sends the same action under
        // HAVEMORE.
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());
        intent.putExtra(IntentExtraEnum.ISMORE.toString(), _hasMore);
        _application.broadcastToActivity(intent);
    }


    /**
     * Replaces the handler's list instead of appending, so each response shows only its own items.
     * A null container leaves an empty list and keeps the previous paging values.
     */
    private void updateLocationList(LocationHolder handler, LocationJsonContainer resultsContainer, boolean broadcast) {
        handler.locationList = new ArrayList<>();
        boolean canRequestMore = false;
        if (resultsContainer != null) {
            LocationJsonContainer container = (LocationJsonContainer) resultsContainer;
            if (container != null) {
                handler.total = container.total;
                // The next request starts after the last returned item; for example, end 14 gives
                // offset 15.
                handler.offset = container.end + 1;
                handler.page = container.page;
                handler.numPage = container.numPages;
                // container.results must be non-null at this point.
                for (LocationObject l : container.results) {
                    handler.locationList.add(l);
                }
            }

        }
        // More can be requested while the stored page is below numPage; for example, page 1 of 3
        // gives true.
        if (handler.page < handler.numPage) {
            canRequestMore = true;
        }

        if (broadcast)
            updateLocationListToActivity(canRequestMore);
    }

    /**
     * Zoned results always send CAN_REQUSET_MORE as false, and the LOCATION extra is left out when
     * the list is null or empty.
     */
    private void updateZonedLocationListToActivity(int zoneId, ArrayList<LocationObject> locationList) {
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_ZONED_LOCATION.getAction());
        intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
        if (locationList != null && locationList.size() > 0) {
            intent.putExtra(IntentExtraEnum.LOCATION.toString(), locationList);
        }
        intent.putExtra(IntentExtraEnum.ZONE_ID.toString(), zoneId);
        _application.broadcastToActivity(intent);
    }

    /**
     * Reads _locationHolder, the holder that the GET_LOCATION path fills. An empty list sends the
     * action with neither LOCATION nor CAN_REQUSET_MORE.
     */
    private void updateLocationListToActivity(boolean canRequestMore) {
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_LOCATION.getAction());
        if (_locationHolder.locationList.size() > 0) {
            intent.putExtra(IntentExtraEnum.LOCATION.toString(), _locationHolder.locationList);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), canRequestMore);
        }
        _application.broadcastToActivity(intent);
    }

    /**
     * Registration errors are swallowed, so callers check getStatusOfRegisterReceiver to learn
     * whether it worked. This method does not consult that flag itself.
     */
    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_LOCATION.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_ZONED_LOCATION.getAction());
            RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);
            _isAlreadyRegisterReceiver = true;
        } catch (Exception e) {
        }
    }

    public class LocationHolder {
        public ArrayList<LocationObject> locationList;
        public ArrayList<LocationObject> latestLocationList;
        /**
         * Only offset has an explicit initializer, but all four int fields start at 0 by Java's
         * defaults.
         */
        public int total, numPage, page, offset = 0;
        public boolean isInQueryForService = false;

        public LocationHolder() {
            locationList = new ArrayList<>();
            latestLocationList = new ArrayList<>();
        }
    }

    public class MyBroadcastReceiver extends RcBroadcastReceiver {
        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            BroadCastType type = this.getBroadCastType();
            intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (type != null) {
                switch (type) {
                    case GET_LOCATION: {
                        // A null container is accepted and produces an empty list plus an activity
                        // broadcast without extras.
                        LocationJsonContainer entity = (LocationJsonContainer) intent.getSerializableExtra(IntentExtraEnum.LOCATION.toString());
                        updateLocationList(_locationHolder, entity, true);
                    }
                    break;
                    case GET_ZONED_LOCATION: {
                        LocationJsonContainer entity = (LocationJsonContainer) intent.getSerializableExtra(IntentExtraEnum.LOCATION.toString());
                        // ZONE_ID must be present, because the Integer is unboxed here.
                        int zoneId = (Integer) intent.getSerializableExtra(IntentExtraEnum.ZONE_ID.toString());
                        if( entity != null ) {
                            updateZonedLocationListToActivity(zoneId, new ArrayList<>(Arrays.asList(entity.results)));
                        }else{
                            updateZonedLocationListToActivity(zoneId, null);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
