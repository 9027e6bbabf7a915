/*
 * Fetches one CCI index container from a remote endpoint and hands it to the caller through a
 * callback. getList builds the query URL from the region/address type's parameters, adds the
 * headers from generateHeaders, sets up a Gson parser with a fixed date format, and runs an
 * AsyncTask_Connection on the application context. The connection callback either unwraps the
 * response into a one-element array for onDataReceived or reports onDataReceiveFail.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.enums.CCI_RegionAddressTypeEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.helper.ParameterConverter;

import java.util.HashMap;

public class CCI_Model
{


    private MainApplication mainApplication;
    public CCI_Model(Context context)
    {

        // Keeps the application object rather than the given context. Any non-MainApplication
        // context must return a MainApplication from getApplicationContext, or the cast throws
        // ClassCastException.
        if (context instanceof MainApplication)
        {
            this.mainApplication = (MainApplication) context;
        }
        else
        {
            this.mainApplication = (MainApplication) context.getApplicationContext();
        }


    }

    public void getList(CCI_RegionAddressTypeEnum rate, final CallbackContract.RequestDataCallBack<CCIJsonContainer> callback){

        // The query string produced from rate.genParams() is placed after a literal "?" by the
        // single %s, so the base path carries no query of its own.
        String requestUrl = String.format("https://apps.estate-agency.example:2100/rcTransaction/ccIndex%s", "?" + ParameterConverter.convertToUrlString(rate.genParams()));

        // generate headers
        HashMap<String, String> headers = generateHeaders();

        Class<CCIJsonContainer> dataClass  = CCIJsonContainer.class;

        // Response dates are parsed with the DATE_T_TIME pattern; fields in any other layout would
        // fail to parse.
        Gson  gson = new GsonBuilder().setDateFormat(DateFormatEnum.DATE_T_TIME.getFormatString()).create();
        HttpRequest_Specification specification = new HttpRequest_Specification(requestUrl, headers, null, dataClass, gson);
        try{
            new AsyncTask_Connection(mainApplication, new CallbackContract.ConnectionCallback()
            {
                @Override
                public void onApiResponseSuccess(int requestId, Object response)
                {
                    // Anything other than a ResponseHolder, including null, ends as
                    // onDataReceiveFail, so the caller gets exactly one of the two callbacks per
                    // response.
                    if(response != null && response instanceof NewConnection.ResponseHolder){
                        NewConnection.ResponseHolder holder = (NewConnection.ResponseHolder) response;
                        if(holder.data instanceof CCIJsonContainer && holder.data != null){

                            CCIJsonContainer cci = (CCIJsonContainer) holder.data;

                            // Success passes null as the first argument and wraps the single
                            // container in an array of length one.
                            if(cci!=null) callback.onDataReceived(null, new CCIJsonContainer[]{cci});
                            else callback.onDataReceiveFail();
                        }
                        else {
                            callback.onDataReceiveFail();
                        }

                    }
                    else {
                        callback.onDataReceiveFail();
                    }
                }

                @Override
                public void onApiRequestFail()
                {
                    // A transport-level failure is reported the same way as a malformed response.
                    callback.onDataReceiveFail();
                }
            }, specification).execute();
        }catch (Exception e){

        }


    }

    /**** HELPER METHODS: generateHeaders *********/
    private static HashMap<String, String> generateHeaders()
    {
        // A new map is built on each call, so callers may add entries without affecting later
        // requests.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-ApiKey", "YOUR_API_KEY");

        return headers;
    }
}
