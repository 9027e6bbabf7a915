/*
 * Groups three generic callback interfaces. Each pairs a success method that receives the result
 * with a failure method, covering paged array data, an API response with its code, and uploads
 * that report a URL key on failure.
 */
package com.pelnorex.pelnorex.asynctask.callback;

import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;

public interface CallbackContract {

    interface RequestDataCallBack<T> {
        void onDataReceived(final PagingInfo paginginfo, final T[] data);

        void onDataReceiveFail();
    }

    interface ConnectionCallback<T> {
        void onApiResponseSuccess(int respnseCode, T data);

        void onApiRequestFail();
    }

    interface UploadDataCallBack<T> {
        void onDataUploadSuccess(T data);

        void onDataUploadFail(String urlKey);
    }
}
