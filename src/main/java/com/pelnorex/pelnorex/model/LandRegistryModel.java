/*
 * Fetches one land search order from the orders endpoint and reports the outcome to a callback the
 * caller supplies. The constructor gives the base class a URL template with one %s slot.
 * getLandSearchOrder fills that slot with the order code and a query string, builds a GET
 * specification with headers from the base class, and runs it on an AsyncTask_Connection. The
 * connection callback turns the response holder into either results or a failure, and an exception
 * while building or starting the task is also reported as a failure.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.v3.LandRegistryObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LandRegistryJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.helper.ParameterConverter;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.HashMap;

public class LandRegistryModel extends RcModel<LandRegistryObject> {

    public LandRegistryModel(Context context) {
        super(context, "https://api.example/rcLandRegistry/v1/Orders%s", new LandRegistryJsonContainer());

    }

    /**
     * The password travels in the query string together with the two fixed flags;
     * ParameterConverter joins them with the order code, and that text replaces the %s in
     * getApiUrl().
     */
    public void getLandSearchOrder(String searchOrderCode, String password, final CallbackContract.RequestDataCallBack<LandRegistryObject> callback) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("includeItems", "cdnurl");
        mapParams.put("needValidation", "false");
        mapParams.put("password", password);

        String urlString = String.format(getApiUrl(), ParameterConverter.convertToUrlString(searchOrderCode, mapParams));
        HashMap<String, String> headers = generateAzureHeaders();

        final HttpRequest_Specification specification = new HttpRequest_Specification(urlString, "GET", headers, null, getResponseStructure(), null);

        try {
            AsyncTask_Connection task = new AsyncTask_Connection(getMainApplication(),
                    new CallbackContract.ConnectionCallback() {
                        @Override
                        public void onApiResponseSuccess(int statusCode, Object responseData) {
                            // Status and parsed data are both read from the holder, so null or any
                            // other object type is treated as a failure.
                            if (responseData == null || !(responseData instanceof NewConnection.ResponseHolder)) {
                                callback.onDataReceiveFail();
                                return;
                            }
                            NewConnection.ResponseHolder holder = (NewConnection.ResponseHolder) responseData;
                            // A parsed container delivers its results. Otherwise only a 200 status
                            // delivers null results, and other statuses report a failure.
                            if (holder.data != null && holder.data instanceof LandRegistryJsonContainer) {
                                LandRegistryJsonContainer resultsContainer = (LandRegistryJsonContainer)holder.data;
                                if (resultsContainer != null)
                                    callback.onDataReceived(new PagingInfo(), resultsContainer.results);
                            } else if (holder.responseCode == 200) {
                                // A 200 reply without a parsed container still counts as success,
                                // so callers must accept a null results value.
                                callback.onDataReceived(new PagingInfo(), null);
                            } else {
                                callback.onDataReceiveFail();
                            }
                        }

                        @Override
                        public void onApiRequestFail() {
                            callback.onDataReceiveFail();
                        }
                    }, specification);
            task.execute();
        } catch (Exception ex) {
            // Errors from creating or starting the task reach the caller through the same failure
            // callback as a failed request.
            Log.d("runtime", getClass() + "getFacets fail : " + ex.getMessage());
            callback.onDataReceiveFail();
        }
    }
}
