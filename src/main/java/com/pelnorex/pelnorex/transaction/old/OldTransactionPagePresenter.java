/*
 * Loads old transaction histories for one address through OldTransactionModel and passes the
 * outcome to OldTransactionActivity. start() triggers a single getList request. Its callback shows
 * the records, or the not-found dialog when nothing came back or the request failed, and hides the
 * loading view in each case.
 */
package com.pelnorex.pelnorex.transaction.old;

import android.content.Context;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.model.transaction.old.OldTransactionModel;

public class OldTransactionPagePresenter{

    private MainApplication mApplication;
    private Context mContext;

    private OldTransactionActivity mView;
    private OldTransactionModel mOldTModel;

    private String mAddressId = "";

    public OldTransactionPagePresenter(Context mContext, OldTransactionActivity oldTransactionActivity, String addressId) {
        mOldTModel = new OldTransactionModel(mContext);
        this.mContext = mContext;
        // Accepts either the application itself or any context whose application context is a
        // MainApplication.
        if(this.mContext instanceof MainApplication){
            mApplication = (MainApplication) this.mContext;
        }else{
            mApplication = (MainApplication) this.mContext.getApplicationContext();
        }
        mView = oldTransactionActivity;
        this.mAddressId = addressId;
    }

    public void start(){
        getTransactionHistories(mAddressId);
    }

    private void getTransactionHistories(String addressId) {
        mOldTModel.getList(addressId, new CallbackContract.RequestDataCallBack<OldTransactionJsonContainer>() {
            @Override
            public void onDataReceived(PagingInfo pageInfo, OldTransactionJsonContainer[] oldTransactionJsos) {
                // A null reply is treated like an empty one, which leads to the not-found dialog.
                if(oldTransactionJsos == null){
                    oldTransactionJsos = new OldTransactionJsonContainer[0];
                }
                if(oldTransactionJsos.length > 0){
                    // Only the first container's results are shown; any further containers are
                    // ignored.
                    mView.updateUIByOldTransaction(oldTransactionJsos[0].results);
                }else{
                    mView.showNothaveTransactionRecordDialog(mContext.getString(R.string.old_transaction_not_found));
                }

                mView.dismissLoading();
            }

            @Override
            public void onDataReceiveFail() {
                // On failure the loading view is hidden before the dialog is shown, the reverse of
                // the success path.
                mView.dismissLoading();
                mView.showNothaveTransactionRecordDialog(mContext.getString(R.string.old_transaction_not_found));
            }
        });
    }
}
