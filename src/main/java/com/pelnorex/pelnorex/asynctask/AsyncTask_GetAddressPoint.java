/*
 * Fetches address data from one url with retries and broadcasts it inside this app's package.
 * doInBackground makes up to three attempts and sleeps a second after each null result. It stores
 * the outcome in _result rather than returning it. onPostExecute reads that field and sends an
 * intent whose action comes from the response type's broadcast type.
 */
package com.pelnorex.pelnorex.asynctask;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.AddressJsonContainer;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetAddressPoint extends android.os.AsyncTask<Object, Object, Object> {

    //general resource
    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1 * 1000;
    protected Object _result;
    /**
     * Used when the constructor gets a null responseType.
     */
    protected APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.ADDRESS_POINT;
    /**
     * Left null, not false, when every attempt fails, and sent as is in the broadcast.
     */
    protected Boolean _isResultOK;
    private String _url;
    private String _token;
    private Context _context;

    public AsyncTask_GetAddressPoint(Context context, APIResponseEntityTypeEnum responseType, String url, String token) {
        _context = context;
        _url = url;
        if (responseType != null)
            _responseType = responseType;
        _token = token;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Connection connection = new Connection();

        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++) {
            _result = connection.getContent(_url, _responseType, _token);

            if (_result != null) {

                this._isResultOK = true;
                break;
            }
            try {
                Thread.sleep(TIME_WAIT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // onPostExecute reads _result from the field, so this null return value is not used.
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        try {
            Intent rcIntent = new Intent();

            rcIntent.setAction(_responseType.getBroadcasttype().getAction());

            rcIntent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);

            // A single-address response is cast to AddressObject and every other type to
            // AddressJsonContainer; a null result is sent as a null extra.
            if (_responseType.getBroadcasttype() == RcBroadcastReceiver.BroadCastType.GET_SINGLE_ADDRESS) {
                rcIntent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), (AddressObject) _result);
            } else {
                rcIntent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), (AddressJsonContainer) _result);
            }

            // Restricts delivery to receivers in this app's package.
            rcIntent.setPackage(_context.getPackageName());
            _context.sendBroadcast(rcIntent);

        } catch (Exception e) {
            // Any failure here, such as a cast that does not match, is logged and no broadcast is
            // sent.
            Log.d("AsyncTask", "onPostExecute");
        }

    }
}
