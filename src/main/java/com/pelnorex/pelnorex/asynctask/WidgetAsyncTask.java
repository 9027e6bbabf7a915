/*
 * Fetches posts for a widget on a background thread and hands the first post, or null, to a
 * listener on the main thread. Each of up to three attempts first gets a token built from the
 * device id and then requests the URL as a POST entity. The first non-null payload ends the loop.
 * onPostExecute reads the payload as a PostJsonContainer and passes on its first result.
 */
package com.pelnorex.pelnorex.asynctask;

import android.os.AsyncTask;

import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.PostJsonContainer;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;

public class WidgetAsyncTask extends AsyncTask<Object, Object, Object> {

    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1000;

    private String _url;
    private String _deviceId;
    protected Object _result;
    protected Boolean _isResultOK;


    public interface OnFinishListener{
         void onProcessFinish(PostObject postObject);
    }

    /**
     * If the callback itself throws inside the try, the catch calls it a second time with null.
     */
    public OnFinishListener mListener;

    public WidgetAsyncTask (String url, String deviceId, OnFinishListener listener)
    {
        _url = url;
        mListener = listener;
        _deviceId = deviceId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++)
        {
            // A new token is requested on every attempt, so a retry repeats token retrieval as
            // well as the fetch.
            Connection tokenConnection = new Connection();
            // The argument is the fixed prefix, a comma and the device id, e.g. device id X gives
            // "com.pelnorex.mobile,X".
            String token = tokenConnection.getToken("com.pelnorex.mobile," + _deviceId);

            Connection conn = new Connection();
            _result = conn.getContent(_url, APIResponseEntityTypeEnum.POST, token);

            if (_result != null)
            {
                // result is OK
                _isResultOK = true;
                break;
            }

            // Each failure waits 1000 ms, so three failures take about three seconds in total.
            try
            {
                Thread.sleep(TIME_WAIT);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        try {
            // A payload that is not a PostJsonContainer throws here, and the catch reports null.
            PostJsonContainer postJsonContainer = (PostJsonContainer)_result;
            if (postJsonContainer != null && postJsonContainer.results != null) {
                // Only the first post is used; an empty results array throws out of bounds and is
                // likewise reported as null.
                PostObject postObj = postJsonContainer.results[0];
                mListener.onProcessFinish(postObj);
            } else {
                mListener.onProcessFinish(null);
            }
        } catch (Exception ex) {
            mListener.onProcessFinish(null);
        }

    }
}
