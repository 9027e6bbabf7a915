/*
 * Declares the contract of the mix-search screen: the view side receives suggested locations,
 * facet results, pages of posts for the list, map and map list, and requests to dismiss loading,
 * while the presenter side starts those requests. FacetsQueryTypeEnum tells a facet request which
 * of these consumers gets its result.
 */
package com.pelnorex.pelnorex.mix_search.v3;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;

public interface MixSearchPageContract {
    /**
     * LOCATION_SEARCH_FACET_MENU feeds the location menu, MAP_MARKERS the map markers and MAP_LIST
     * the map's list.
     */
    enum FacetsQueryTypeEnum {
        LOCATION_SEARCH_FACET_MENU, MAP_MARKERS, MAP_LIST
    }

    interface view{
        void updateSuggestLocation(LocationObject[] locationObject);

        void updateFacets(LocationObject parentLocation, FacetObject[] facetObject);

        void updatePostsV3(PagingInfo pagingInfo, PostV3Object[] postObject);

        void updatePostsV3ForMap(PagingInfo pagingInfo, FacetObject[] facet, boolean isMarkerIncluded);

        void updatePostsV3ForMapList(PagingInfo pagingInfo, PostV3Object[] postObject);

        void dismissLoading();

        /**
         * Set to false once marker facets for a selected location have arrived.
         */
        void setNeedToMapSearch(boolean needToMapSearch);
    }

    interface presenter {
        void getPostsV3 (CommandObject commandObject, SortingObject sortingObject, boolean isGetMore);

        void getPostsV3ForMapList(String locationId, Boolean selectedTransactionType, boolean isGetMore);

        void postSearchHistory(CommandObject commandObject, SortingObject sortingObject);

        void getFacets(LatLng southWestPoint, LatLng northEastPoint, Float zoomLevel, Boolean selectedTransactionType, boolean isMarkerIncluded);

        void getFacets(LocationObject selectedLocation, Boolean selectedTransactionType, FacetsQueryTypeEnum queryFor);

        void getSuggestLocationByText(String text);
    }

}
