/*
 * Runs one HTTP request through its own NewConnection and returns the parsed ResponseHolder.
 * onQuery adds an English language parameter for English devices, then passes the URL, method,
 * headers, body, target class and optional Gson to apiRequest. An RcEntity payload prepares its
 * view data before the holder is returned. Any exception is logged at debug level and yields a
 * null result, so callers must handle null as well as a holder with null data.
 */
package com.pelnorex.pelnorex.asynctask.specification;

import android.util.Log;

import com.google.gson.Gson;
import com.pelnorex.pelnorex.asynctask.specification.base.Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.util.HashMap;
import java.util.Locale;

/**
 * Specification for making http request and parse the response as a java object.
 */
public class HttpRequest_Specification extends Specification {


   //gson is an optional parameter
    Gson mGson;

    String mFinalurl;
    //the header
    HashMap<String, String> mHeaders;
    //the request body
    HashMap<String, Object> mBody;

    //the class which the returned Java object is casted to
    Class mCastType;

    public HttpRequest_Specification(String finalurl, HashMap<String, String> headers, HashMap<String, Object> body, Class castType) {
        super(new NewConnection());
        mFinalurl = finalurl;
        mHeaders = headers;
        mBody = body;
        mCastType = castType;
    }


    public HttpRequest_Specification(String finalurl, HashMap<String, String> headers, HashMap<String, Object> body, Class castType, Gson gson) {
        super(new NewConnection());
        mFinalurl = finalurl;
        mHeaders = headers;
        mBody = body;
        mCastType = castType;
        mGson = gson;
    }

    /**
     * Set only by the six-argument constructor; the other two leave it null, the four-argument one
     * leaves mGson null too, and those nulls reach apiRequest unchanged.
     */
    String mMethod;
    public HttpRequest_Specification(String finalurl, String method, HashMap<String, String> headers, HashMap<String, Object> body, Class castType, Gson gson){
        super(new NewConnection());
        mFinalurl = finalurl;
        mHeaders = headers;
        mBody = body;
        mCastType = castType;
        mGson = gson;
        mMethod = method;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public NewConnection getConnection() {
        return (NewConnection) super.getConnection();
    }

    @Override
    public Object onQuery() {
        // add language to url if the phone language is english
        try {
            // Same rule as the location list: '&' when a '?' follows the first character,
            // otherwise '?'; the stored URL itself is extended.
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                if (mFinalurl.indexOf("?") > 0) {
                    mFinalurl += "&language=EN";
                } else {
                    mFinalurl += "?language=EN";
                }
            }
            NewConnection.ResponseHolder obj = getConnection().apiRequest(mFinalurl, mMethod, mHeaders, mBody, mCastType, mGson);
            // Only RcEntity payloads get presetUpViewData; a null holder, null data or any other
            // payload type is returned as it came.
            if (obj!=null && obj.data!=null && obj.data instanceof RcEntity){
                ((RcEntity) obj.data).presetUpViewData();
            }
            return obj;

        } catch (Exception e) {
            Log.d("runtime", "Connection getAttendances error :" + e.getMessage());
        }
        return null;
    }
}
