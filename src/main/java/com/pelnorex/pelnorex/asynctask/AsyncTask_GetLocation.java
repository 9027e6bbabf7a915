/*
 * Fetches location data for a feed on a worker thread and broadcasts it within the app, optionally
 * tagged with a zone id. The FeedEnum gives the class name Connection parses into, the broadcast
 * action and the extra key. doInBackground makes one GET without a token and records success.
 * onPostExecute on the main thread casts the result to LocationJsonContainer and sends it to this
 * app's package.
 */
package com.pelnorex.pelnorex.asynctask;

import static java.lang.Thread.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LocationJsonContainer;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.io.File;

public class AsyncTask_GetLocation extends AsyncTask<Object, Object, Object> {

    /**
     * Only TIME_WAIT is read, as a one-second pause after a failed request; the request itself is
     * not repeated.
     */
    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1000;

    protected Context _context;
    protected MainApplication _application;
    private Object _resultObject;
    private boolean _isResultOK;

    private File _file;
    private String _fileName;
    private String _url;
    private String _path;
    private String _token;
    private boolean _open = false;
    private FeedEnum _feedEnum;
    /**
     * Zero means no zone: the ZONE_ID extra is added only for non-zero values.
     */
    private int _zoneId = 0;

    /*
    * When response is normal runtime data, use this constructor
    * */
    public AsyncTask_GetLocation(MainApplication application, FeedEnum feedEnum, String url) {
        super();

        _application = application;
        _context = application;
        _feedEnum = feedEnum;
        _url = url;
    }

    /**
     * Carries a zone id through to the broadcast. For example, zoneId 7 adds ZONE_ID 7, while
     * zoneId 0 behaves like the three-argument constructor.
     */
    public AsyncTask_GetLocation(MainApplication application, FeedEnum feedEnum, String url, int zoneId) {
        super();

        _application = application;
        _context = application;
        _feedEnum = feedEnum;
        _url = url;
        _zoneId = zoneId;
    }

    @Override
    protected Object doInBackground(Object... object) {

        _resultObject = new Connection().getContent(_url, _feedEnum.getClassName());

        if(_resultObject != null) {
            _isResultOK = true;
        } else {
            try {
                sleep(TIME_WAIT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("TAG", e.getMessage());
            }
            _isResultOK = false;
        }

        return null;

    }

    @Override
    protected void onPostExecute(Object s) {

        try {
            Intent intent = new Intent();
            intent.setAction(_feedEnum.getBroadcastType().getAction());
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);
            // Every feed handled here must parse into LocationJsonContainer. A null result still
            // casts and is sent as a null extra, while a different type throws and the catch below
            // suppresses the broadcast.
            intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (LocationJsonContainer) _resultObject);

            if(_zoneId != 0)
                intent.putExtra(IntentExtraEnum.ZONE_ID.toString(), _zoneId);

            intent.setPackage(_context.getPackageName());
            _context.sendBroadcast(intent);
        }catch (Exception e)
        {
            // Logs the class name followed by a string resource; the exception itself is not
            // logged.
            Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }
    }
}
