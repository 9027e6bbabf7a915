/*
 * Builds request parameter maps from CommandObject and SortingObject values, sends them through
 * PostV3Model or LocationModel, and pushes the results back to the view through asynchronous
 * callbacks. Map requests go through a separate PostV3Model instance from list and menu requests.
 * Every success callback replaces a null result array with an empty one before calling the view,
 * and failure callbacks call dismissLoading. A MAP_MARKERS facet result also starts a first-page
 * post list request with the same command and sorting.
 */
package com.pelnorex.pelnorex.mix_search.v3;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.model.LocationModel;
import com.pelnorex.pelnorex.model.SearchHistoryModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;

import java.util.HashMap;

public class MixSearchPagePresenter {
    private Context context;
    private MixSearchPageContract.view view;
    private PostV3Model mPostV3Model;
    private PostV3Model mPostV3ModelForMap;
    private LocationModel mLocationModel;
    /**
     * Stored on a first-page map-list request so that later get-more requests reuse the same
     * location id.
     */
    private String mCurrentMakerLocationId;
    /**
     * Only postSearchHistory reads it; a null or empty id skips the history post.
     */
    private String userId;


    public MixSearchPagePresenter (Context context, MixSearchPageContract.view viewInterface, String userId) {
        mPostV3Model = new PostV3Model(context);
        mPostV3ModelForMap = new PostV3Model(context);
        this.context = context;
        mLocationModel = new LocationModel((MainApplication) context.getApplicationContext());
        view = viewInterface;
        this.userId = userId;
    }

    public void getFacetsForFacetMenuList(LocationObject locationObject, Boolean isTransaction) {
        final LocationObject finalLocation = locationObject;
        HashMap<String, String> params = new HashMap<>();

        // agreementType is "3" for true and "5" for false; a null flag leaves it out of the
        // request.
        if (isTransaction != null) {
            if (isTransaction)
            params.put("agreementType", "3");
            else
            params.put("agreementType", "5");
        }


        mPostV3Model.getFacets(locationObject.locationId, params, false, new CallbackContract.RequestDataCallBack<FacetObject>() {
            @Override
            public void onDataReceived(PagingInfo info, FacetObject[] postObject) {
                if (postObject == null) {
                    postObject = new FacetObject[0];
                }
                // The result is paired with the location that was requested.
                view.updateFacets(finalLocation, postObject);
            }
            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }

    public void getFacetsForMarkerClick(CommandObject commandObject) {
        HashMap<String, String> params = new HashMap<>();

        // Parameters here come only from the command object; no location id is passed to the
        // model.
        params.putAll(commandObject.genParamsForV3Post(context));

        mPostV3ModelForMap.getFacets(null, params, false, new CallbackContract.RequestDataCallBack<FacetObject>() {
            @Override
            public void onDataReceived(PagingInfo info, FacetObject[] filters) {
                if (filters == null) {
                    filters = new FacetObject[0];
                }

                view.setNeedToMapSearch(false);
                view.updatePostsV3ForMap(info, filters, true);
            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }

    public void getFacets(CommandObject commandObject, SortingObject sortingObject, Boolean isTransaction, MixSearchPageContract.FacetsQueryTypeEnum queryFor) {

        HashMap<String, String> params = new HashMap<>();

        final LocationObject location = commandObject.selectedLocation;

        // Stays "" when no location is selected, and that empty id is still passed to the model.
        String locationId = "";

        if (location != null)
        locationId = location.locationId;

        params.putAll(commandObject.genParamsForV3Post(context));

        PostV3Model postV3Model = mPostV3Model;
        // MAP_LIST and MAP_MARKERS use the map model; LOCATION_SEARCH_FACET_MENU keeps the list
        // model.
        switch (queryFor) {
            case MAP_LIST:
            case MAP_MARKERS:
                postV3Model = mPostV3ModelForMap;
                break;
        }

        postV3Model.getFacets(locationId, params, queryFor == MixSearchPageContract.FacetsQueryTypeEnum.MAP_LIST, new CallbackContract.RequestDataCallBack<FacetObject>() {
            @Override
            public void onDataReceived(PagingInfo info, FacetObject[] filters) {
                if (filters == null) {
                    filters = new FacetObject[0];
                }
                // A MAP_LIST result is received but not passed on; MAP_MARKERS updates the map and
                // then loads the first page of posts; the menu case hands the selected location,
                // possibly null, with the facets.
                switch (queryFor) {
                    case MAP_LIST:
                        break;
                    case MAP_MARKERS:
                        view.setNeedToMapSearch(false);
                        view.updatePostsV3ForMap(info, filters, true);

                        //direct to list page
                        getPostsV3(commandObject, sortingObject, false);


                        break;
                    case LOCATION_SEARCH_FACET_MENU:
                        view.updateFacets(location, filters);
                        break;
                }

            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });


    }

    public void getFacets(CommandObject commandObject, LatLng southWestPoint, LatLng northEastPoint, Float zoomLevel, Boolean isTransaction, boolean isMarkerIncluded) {

        HashMap<String, String> params = new HashMap<>();

        // Put before the command parameters, so a locationText key produced by genParamsForV3Post
        // would overwrite this one.
        if (commandObject.selectedLocation != null && commandObject.selectedLocation.getDisplayTextForFA() != null)
            params.put("locationText", commandObject.selectedLocation.getDisplayTextForFA());

        params.putAll(commandObject.genParamsForV3Post(context));

        // Put after the command parameters, so this and the keys below override any equal keys
        // from them.
        params.put("facets", "level");

        if (southWestPoint != null && northEastPoint != null) {
            // Format "swLat,swLng|neLat,neLng", e.g. corners (22.2,114.1) and (22.4,114.3) give
            // "22.2,114.1|22.4,114.3".
            params.put("bounds", southWestPoint.latitude + "," + southWestPoint.longitude + "|" + northEastPoint.latitude + "," + northEastPoint.longitude);
        }

        if (zoomLevel != null)
            params.put("zoomLevel", String.valueOf(zoomLevel));

        if (isTransaction != null) {
            if (isTransaction)
            params.put("agreementType", "3");
            else
            params.put("agreementType", "5");
        }

        // True only when a location is selected and the caller asks for markers; e.g. no selection
        // with isMarkerIncluded true gives false, and the view is told to map-search again before
        // the request goes out.
        final boolean isAddList = commandObject.selectedLocation != null && isMarkerIncluded;

        final boolean finalDefindWhatIsMarkerIncluded = isAddList;

        view.setNeedToMapSearch(!isAddList);

        mPostV3ModelForMap.getFacets(null, params, true, new CallbackContract.RequestDataCallBack<FacetObject>() {
            @Override
            public void onDataReceived(PagingInfo info, FacetObject[] filters) {
                if (filters == null) {
                    filters = new FacetObject[0];
                }
                view.updatePostsV3ForMap(info, filters, finalDefindWhatIsMarkerIncluded);

            }

            @Override
            public void onDataReceiveFail() {
                // On failure the view still gets an empty facet array with the same marker flag
                // before loading is dismissed.
                view.updatePostsV3ForMap(null, new FacetObject[0], finalDefindWhatIsMarkerIncluded);
                view.dismissLoading();
            }
        });



    }

    /**
     * Only runs with a non-empty user id; sorting parameters are added after command parameters
     * and override equal keys. No result is reported to the view.
     */
    public void postSearchHistory(CommandObject commandObject, SortingObject sortingObject) {
        String currentUserId = this.userId;
        if (currentUserId != null && !currentUserId.isEmpty()) {
            HashMap<String, String> params = new HashMap<>(commandObject.genParamsForV3Post(context));

            params.putAll(sortingObject.genParamsForV3Post());

            SearchHistoryModel searchHistoryModel = new SearchHistoryModel(context);

            searchHistoryModel.postSearchHistory(currentUserId, "post", params);
        } else {
            Log.d("runtime", "MixSearchPagePresenter postSearchHistory error: userId is null/empty");
        }
    }

    public void getPostsV3ForMapList(String currentMakerLocationId, CommandObject commandObject, boolean isGetMore) {
        HashMap<String, String> params = new HashMap<>();


        params.put("facets", "level");

        params.putAll(commandObject.genParamsForV3Post(context));

        // A get-more request ignores the id argument and reuses the stored one; if the first call
        // is already get-more, the stored id is still null.
        if (!isGetMore) {
            mCurrentMakerLocationId = currentMakerLocationId;
        }
        params.put("locationId", mCurrentMakerLocationId);

        // Put after the command parameters, so these two values always win over theirs.
        params.put("isPublic", "true");
        params.put("isActive", "true");
        mPostV3ModelForMap.getList(params, isGetMore, new CallbackContract.RequestDataCallBack<PostV3Object>() {
            @Override
            public void onDataReceived(PagingInfo info, PostV3Object[] postObject) {
                if (postObject == null) {
                    postObject = new PostV3Object[0];
                }
                if (info != null) {
                    // Records whether this page answered a get-more request; a null info is passed
                    // on unchanged.
                    info.responseByGetMore = isGetMore;
                }
                view.updatePostsV3ForMapList(info, postObject);
            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }

    public void getPostsV3(CommandObject commandObject, SortingObject sortingObject, boolean isGetMore) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(commandObject.genParamsForV3Post(context));

        // Put after the command parameters, so it overrides their locationText; sorting parameters
        // added next override both.
        if (commandObject.selectedLocation != null && commandObject.selectedLocation.getDisplayTextForFA() != null)
            params.put("locationText", commandObject.selectedLocation.getDisplayTextForFA());

        params.putAll(sortingObject.genParamsForV3Post());

        mPostV3Model.getList(params, isGetMore, new CallbackContract.RequestDataCallBack<PostV3Object>() {
            @Override
            public void onDataReceived(PagingInfo info, PostV3Object[] postObject) {
                if (postObject == null) {
                    postObject = new PostV3Object[0];
                }
                view.updatePostsV3(info, postObject);

            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });


    }

    public void getSuggestLocationByText(String text) {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        // Caps the number of suggestions requested at 30.
        urlParams.put("limit", "30");
        mLocationModel.getSuggestList(text, urlParams, new CallbackContract.RequestDataCallBack<LocationObject>() {
            @Override
            public void onDataReceived(PagingInfo info, LocationObject[] postObject) {
                if (postObject == null) {
                    postObject = new LocationObject[0];
                }

                view.updateSuggestLocation(postObject);

            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }

}
