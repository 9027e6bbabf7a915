/*
 * Runs an API call described by a Specification through the base connection task and reports the
 * outcome to a ConnectionCallback. onApiRequest executes the specification's query. onApiResponse
 * checks the connection's HTTP status before calling the success or failure method.
 */
package com.pelnorex.pelnorex.asynctask;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.base.RcConnectionAsyncTask;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.base.Specification;

/**
 * Common connection AsyncTask, when constructed require using a callback and specification to know which API this task followed
 */

public class AsyncTask_Connection extends RcConnectionAsyncTask {
    private MainApplication mainApplication;
    private CallbackContract.ConnectionCallback mCallback;
    private Specification mSpecification;
    private boolean mProcessIsAreadyDoAgain = false;

    public AsyncTask_Connection(MainApplication mainApplication, CallbackContract.ConnectionCallback callback, Specification specification) {
        super(mainApplication, specification);
        this.mCallback = callback;
        this.mSpecification = specification;

    }

    @Override
    public Object onApiRequest() {
        try {
            // An exception from the query is reported as a failure at once, and null is returned.
            return getSpectification().onQuery();
        } catch (Exception error) {
            mCallback.onApiRequestFail();
        }
        return null;
    }

    @Override
    public void onApiResponse(Object data) {
        int code = getSpectification().getConnection().getResponseCode();
        // The condition groups as (data present and code 200) or code 403. A 200 with data, or any
        // 403, goes to onApiResponseSuccess with its code. A 200 without data, or any other code
        // such as 500, is a failure.
        if (data != null && code == 200 || code == 403)
            mCallback.onApiResponseSuccess(code, data);
        else {
            mCallback.onApiRequestFail();
        }

    }

}
