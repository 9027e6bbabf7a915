/*
 * Requests an OAuth token for this device on a worker thread and broadcasts it on the
 * GET_OAUTH_TOKEN action to this app's package. doInBackground asks Connection for a token up to
 * three times, pausing one second between attempts but not after the last. onPostExecute on the
 * main thread then sends whatever it got.
 */
package com.pelnorex.pelnorex.asynctask;

import static java.lang.Thread.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetOAuthToken extends AsyncTask<Object, Object, Object> {

    protected MainApplication _application;

    protected Context _context;

    /**
     * Written by doInBackground and read by onPostExecute; it stays null when every attempt fails.
     */
    private String _token;

    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1000;

    protected APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.OAUTH_TOKEN;

    public AsyncTask_GetOAuthToken(MainApplication application, Context context)
    {
        super();

        _application = application;
        _context = context;
    }

    @Override
    protected Object doInBackground(Object... object) {

        Connection connection = new Connection();

        // With three attempts there are at most two pauses, so a complete failure waits about 2
        // seconds in addition to the three request times.
        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++) {

        // The identifier sent is a fixed prefix, a comma, then the device ID from the application.
        _token = connection.getToken("com.pelnorex.mobile,"+_application.getDeviceID());

        if(_token != null)
        {
            //get success
            break;
        }else if (i < NUM_TO_TRY_TO_SEND - 1) {

            try {
                sleep(TIME_WAIT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.getMessage();
            }
        }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object s) {

        try {
            Intent intent = new Intent();
            intent.setAction(RcBroadcastReceiver.BroadCastType.GET_OAUTH_TOKEN.getAction());
            intent.setPackage(_context.getPackageName());
            // No success flag is sent, so a null TOKEN extra is the only sign of failure.
            intent.putExtra(IntentExtraEnum.TOKEN.toString(), _token);
            _context.sendBroadcast(intent);
        }catch (Exception e)
        {
            // Building or sending errors are only logged, and no broadcast follows.
            Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }

    }
}
