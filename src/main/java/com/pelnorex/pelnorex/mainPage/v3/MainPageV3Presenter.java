/*
 * Fetches main-page data through three models and pushes results to the view it was built with.
 * Each request builds its query, passes an anonymous callback to its model, and on success hands
 * the received array to the matching view method. On failure, each request only asks the view to
 * dismiss loading. Hot posts are forwarded only when non-empty. The location and CCI requests turn
 * null into an empty array, so their view method is called even when nothing came back.
 */
package com.pelnorex.pelnorex.mainPage.v3;

import android.content.Context;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;
import com.pelnorex.pelnorex.model.CCI_Model;
import com.pelnorex.pelnorex.model.LocationModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;

import java.util.HashMap;

public class MainPageV3Presenter implements MainPageContract.presenter {
    private CCI_Model mCCIModel;
    private MainPageContract.view view;
    private PostV3Model mPostV3Model;
    private LocationModel mLocationModel;

    /**
     * The location model gets the application context cast to MainApplication, so this throws
     * ClassCastException unless the app's application class is MainApplication.
     */
    public MainPageV3Presenter(Context context, MainPageContract.view view){
        mCCIModel = new CCI_Model(context);
        mPostV3Model = new PostV3Model(context);
        mLocationModel = new LocationModel((MainApplication) context.getApplicationContext());
        this.view = view;
    }

    @Override
    public void getHotPosts() {
        HashMap<String , String> queryMap = new HashMap<>();
        // Asks for agreement type 3, sorted by overall modification date, newest first; both
        // boolean flags to getList are passed as false.
        queryMap.put("agreementType" , "3");
        queryMap.put("orderBy" , "overallDateModified desc");

        mPostV3Model.getList(queryMap, false, false, new CallbackContract.RequestDataCallBack<PostV3Object>() {
            @Override
            public void onDataReceived(PagingInfo pageInfo, PostV3Object[] data) {
                // With null or empty data neither updateHotPosts nor dismissLoading is called on
                // this path.
                if (data != null && data.length > 0){
                    view.updateHotPosts(data);
                }
            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }

    @Override
    public void getSuggestLocationByText(String searchText) {
        HashMap<String , String> queryMap = new HashMap<>();
        // The limit of 30 is sent as a query parameter alongside the search text.
        queryMap.put("limit", "30");

        mLocationModel.getSuggestList(searchText, queryMap, new CallbackContract.RequestDataCallBack<LocationObject>() {
            @Override
            public void onDataReceived(PagingInfo pageInfo, LocationObject[] data) {
                if (data == null){
                    data = new LocationObject[0];
                }

                view.updateSuggestLocation(data);
            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }

    @Override
    public void getRootCCI() {
        mCCIModel.getList(CCI_RegionAddressTypeEnum.ROOT, new CallbackContract.RequestDataCallBack<CCIJsonContainer>() {
            @Override
            public void onDataReceived(PagingInfo pageInfo, CCIJsonContainer[] data) {
                if(data == null){
                    data = new CCIJsonContainer[0];
                }

                if(data.length>0){
                    // Only the first container is tagged as ROOT; any further containers keep the
                    // type they arrived with.
                    data[0].addressTypeEnum = CCI_RegionAddressTypeEnum.ROOT;
                }

                view.updateUIByCCI(data);
            }

            @Override
            public void onDataReceiveFail() {
                view.dismissLoading();
            }
        });
    }
}
