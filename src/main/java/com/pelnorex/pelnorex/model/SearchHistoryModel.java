/*
 * Posts a user's search to a search-history cloud function and only logs the outcome.
 * postSearchHistory puts the user id, the resource type and the query map into the request body,
 * adds a language entry to the query map, and sends a POST with headers from the base class.
 * Neither success nor failure is reported back to the caller.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.data.searchHistory.SearchHistory;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SearchHistoryJsonContainer;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.HashMap;
import java.util.Locale;

public class SearchHistoryModel extends RcModel<SearchHistory> {
    public static final String RESULT_TYPE_POST = "post";
    public SearchHistoryModel(Context context) {
        super(context, "https://functions.example/searchHistory", new SearchHistoryJsonContainer());
    }

    public void postSearchHistory(String userIdString, String resourceTypeString, HashMap<String, String> searchQuery) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("userId", userIdString);
        mapParams.put("resourceType", resourceTypeString);
        mapParams.put("searchQuery", searchQuery);

        // The entry goes into the caller's own map, which is also the object already placed in
        // mapParams, so the posted query includes it and the caller sees the change. English
        // locales get EN, and every other locale gets HK.
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
            searchQuery.put("language", "EN");
        } else {
            searchQuery.put("language", "HK");
        }

        HashMap<String, String> headers = generateCloudFunctionAPIHeader(null);

        // mapParams is the body, with searchQuery nested as a map inside it.
        final HttpRequest_Specification specification = new HttpRequest_Specification("https://functions.example/searchHistory",
                "POST", headers, mapParams, getResponseStructure(), null);

        try {
            AsyncTask_Connection asyncConnection = new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int statusCode, Object returnData) {
                    Log.d("runtime", "SearchHistoryModel postSearchHistory onApiResponseSuccess ");
                }

                @Override
                public void onApiRequestFail() {
                    Log.d("runtime", "SearchHistoryModel postSearchHistory onApiRequestFail ");
                }
            }, specification);
            asyncConnection.execute();
        } catch (Exception ex) {
            // Errors from building or starting the task are only logged; the caller gets no
            // signal.
            Log.d("runtime", "SearchHistoryModel postSearchHistory fail : " + ex.getMessage());
        }
    }
}
