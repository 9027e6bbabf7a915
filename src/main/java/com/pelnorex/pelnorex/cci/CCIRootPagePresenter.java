/*
 * Loads root-level CCI data through CCI_Model and hands it to the view. A successful response is
 * normalised and sent to updateUIByCCI. A failure only triggers dismissLoading.
 */
package com.pelnorex.pelnorex.cci;

import android.content.Context;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;
import com.pelnorex.pelnorex.model.CCI_Model;

public class CCIRootPagePresenter implements CCIRootPageContract.presenter {

    private CCIRootPageContract.view view;

    public CCIRootPagePresenter(Context context, CCIRootPageContract.view view) {
        this.mCCIModel = new CCI_Model(context);
        this.view = view;
    }

    private CCI_Model mCCIModel;

    @Override
    public void getRootCCI() {
        mCCIModel.getList(CCI_RegionAddressTypeEnum.ROOT, new CallbackContract.RequestDataCallBack<CCIJsonContainer>() {
            @Override
            public void onDataReceived(PagingInfo pageinfo, CCIJsonContainer[] data) {
                // A null payload becomes an empty array, so the view always gets a non-null array
                // and takes its empty-list branch.
                if(data == null){
                    data = new CCIJsonContainer[0];
                }
                if (data.length >0){
                    // Only the first container is tagged as ROOT, and it is the one the activity
                    // reads when a region is opened.
                    data[0].addressTypeEnum = CCI_RegionAddressTypeEnum.ROOT;
                }
                view.updateUIByCCI(data);
            }

            @Override
            public void onDataReceiveFail() {

                // On failure updateUIByCCI is not called, so the view keeps whatever list and
                // stored data it had.
                view.dismissLoading();
            }
        });
    }


}
