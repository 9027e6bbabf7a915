/*
 * Fetches estate index data for one region address type through CCI_Model and hands the outcome to
 * the view. The address type is fixed when the presenter is built. On success the view gets
 * updateUIByEstateIndex; on failure it gets only dismissLoading.
 */
package com.pelnorex.pelnorex.cci.estate_index;

import android.content.Context;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;
import com.pelnorex.pelnorex.model.CCI_Model;

public class EstateIndexPagePresenter implements EstateIndexPageContract.presenter {

    private EstateIndexPageContract.view mView;

    private CCI_Model mCCIModel;

    private CCI_RegionAddressTypeEnum mSelectedAddress;

    public EstateIndexPagePresenter(Context context, EstateIndexPageContract.view view, CCI_RegionAddressTypeEnum selectedAddress){
        this.mCCIModel = new CCI_Model(context);
        this.mView = view;
        this.mSelectedAddress = selectedAddress;
    }

    @Override
    public void getEstateIndex() {

        mCCIModel.getList(mSelectedAddress, new CallbackContract.RequestDataCallBack<CCIJsonContainer>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, CCIJsonContainer[] result) {

                // A null result becomes an empty array, so the view never receives null.
                if(result == null) result = new CCIJsonContainer[0];

                // Only the first container is tagged with the selected address type; an empty
                // result skips the tagging.
                if(result.length > 0){
                    result[0].addressTypeEnum = mSelectedAddress;
                }

                mView.updateUIByEstateIndex(result);

            }

            @Override
            public void onDataReceiveFail() {
                // A failure sends no update, so the view keeps whatever it last showed.
                mView.dismissLoading();
            }
        });

    }
}
