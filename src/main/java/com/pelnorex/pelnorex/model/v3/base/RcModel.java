package com.pelnorex.pelnorex.model.v3.base;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.helper.ParameterConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the v3 REST models. apiUrl is a format whose %s takes the rest of the URL (path and/or
 * "?" query); answers are parsed into the class of responseStructure, an RcJsonContainer, whose
 * results go to the callback with the paging info. A get-more request adds offset = last end + 1.
 */
public abstract class RcModel<T> {
    private Context mContext;
    private String mApiUrl;
    private RcJsonContainer<?> mResponseStructure;
    private int mNextOffset = 0;

    public RcModel(Context context, String apiUrlFormat, RcJsonContainer<?> responseStructure) {
        mContext = context;
        mApiUrl = apiUrlFormat;
        mResponseStructure = responseStructure;
    }

    public Context getContext() {
        return mContext;
    }

    public MainApplication getMainApplication() {
        if (mContext instanceof MainApplication) return (MainApplication) mContext;
        return (MainApplication) mContext.getApplicationContext();
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public Class getResponseStructure() {
        return mResponseStructure.getClass();
    }

    /** Headers of the v3 API: JSON, plus the app token as a bearer token once one is held. */
    public HashMap<String, String> generateAzureHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        String token = getMainApplication()._token;
        if (token != null) headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    /** Headers of the cloud functions: JSON, plus idToken as a bearer token when given. */
    public HashMap<String, String> generateCloudFunctionAPIHeader(String idToken) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (idToken != null) headers.put("Authorization", "Bearer " + idToken);
        return headers;
    }

    /** Paging of container; also remembers where the next page starts. */
    public PagingInfo genPagingInfo(RcJsonContainer container, boolean byGetMore) {
        PagingInfo info = new PagingInfo();
        info.responseByGetMore = byGetMore;
        if (container != null) {
            info.resultCount = container.total;
            info.currentIndex = container.end + 1;
            info.canRequestMore = container.canRequestMore || container.end + 1 < container.total;
            mNextOffset = container.end + 1;
        }
        return info;
    }

    public void getList(HashMap<String, String> request_condition, boolean isGetMore, CallbackContract.RequestDataCallBack<T> callback) {
        requestList(getApiUrl(), getResponseStructure(), request_condition, isGetMore, callback);
    }

    public void getSingle(String id, HashMap<String, String> request_condition, CallbackContract.RequestDataCallBack<T> callback) {
        request(String.format(getApiUrl(), ParameterConverter.convertToUrlString(id, withoutNulls(request_condition))),
                getResponseStructure(), false, callback);
    }

    public void getSuggestList(String text, HashMap<String, String> request_condition, CallbackContract.RequestDataCallBack<T> callback) {
        HashMap<String, String> params = withoutNulls(request_condition);
        params.put("searchText", text == null ? "" : text);
        request(String.format(getApiUrl(), ParameterConverter.convertToUrlString("suggest", params)),
                getResponseStructure(), false, callback);
    }

    /** GET urlFormat with the conditions as query (and the next offset when isGetMore). */
    protected void requestList(String urlFormat, Class castType, HashMap<String, String> request_condition, boolean isGetMore, CallbackContract.RequestDataCallBack callback) {
        HashMap<String, String> params = withoutNulls(request_condition);
        if (isGetMore) params.put("offset", String.valueOf(mNextOffset));
        String query = ParameterConverter.convertToUrlString(params);
        request(String.format(urlFormat, query.isEmpty() ? "" : "?" + query), castType, isGetMore, callback, true);
    }

    /** GET url with the v3 headers; a parsed container gives its results (as sent) and paging. */
    protected void request(String url, Class castType, final boolean byGetMore, final CallbackContract.RequestDataCallBack callback) {
        request(url, castType, byGetMore, callback, false);
    }

    /** As above; only a list answer moves the next-page offset. */
    private void request(String url, Class castType, final boolean byGetMore, final CallbackContract.RequestDataCallBack callback, final boolean isList) {
        connect(new HttpRequest_Specification(url, generateAzureHeaders(), null, castType), RcJsonContainer.class, new Receiver() {
            @Override
            public void onData(Object data) {
                RcJsonContainer container = (RcJsonContainer) data;
                int offset = mNextOffset;
                PagingInfo info = genPagingInfo(container, byGetMore);
                if (!isList) mNextOffset = offset;
                callback.onDataReceived(info, container.results);
            }
        }, callback);
    }

    protected interface Receiver {
        void onData(Object data);
    }

    /** Runs the request; a 200 answer parsed into an instance of type goes to the receiver, anything else is a failure. */
    protected void connect(HttpRequest_Specification specification, final Class type, final Receiver receiver, final CallbackContract.RequestDataCallBack callback) {
        try {
            new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int responseCode, Object object) {
                    if (responseCode == 200 && object instanceof NewConnection.ResponseHolder
                            && type.isInstance(((NewConnection.ResponseHolder) object).data)) {
                        receiver.onData(((NewConnection.ResponseHolder) object).data);
                        return;
                    }
                    callback.onDataReceiveFail();
                }

                @Override
                public void onApiRequestFail() {
                    callback.onDataReceiveFail();
                }
            }, specification).execute();
        } catch (Exception e) {
            Log.d("runtime", getClass() + " request fail : " + e.getMessage());
            callback.onDataReceiveFail();
        }
    }

    /** A copy without null values (a null value means "leave the key out"). */
    protected static HashMap<String, String> withoutNulls(HashMap<String, String> map) {
        HashMap<String, String> copy = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) copy.put(e.getKey(), e.getValue());
            }
        }
        return copy;
    }
}
