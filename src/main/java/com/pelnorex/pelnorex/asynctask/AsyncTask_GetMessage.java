/*
 * Fetches message data for a feed using a caller-supplied token on a worker thread and reports it
 * by broadcast to this app's package. doInBackground makes a single Connection call, a GET with
 * the token unless the feed is DOWNLOAD_FILE, and sets _isResultOK from whether the reply is
 * non-null. onPostExecute on the main thread sets the feed's action and the success flag. For the
 * GET_MESSAGE and GET_SINGLE_MESSAGE broadcast types it also attaches the reply as a
 * MessageJsonContainer.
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
import com.pelnorex.pelnorex.data.MessageJsonContainer;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.io.File;

public class AsyncTask_GetMessage extends AsyncTask<Object, Object, Object> {

    /**
     * Only TIME_WAIT is read, as the single pause after a null reply.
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

    /*
    * When response is normal runtime data, use this constructor
    * */
    public AsyncTask_GetMessage(MainApplication application, String token, FeedEnum feedEnum, String url) {
        super();

        _application = application;
        _context = application;
        // The token comes from the caller and is sent with the GET request.
        _token = token;
        _feedEnum = feedEnum;
        _url = url;
    }

    @Override
    protected Object doInBackground(Object... object) {

        if(_feedEnum == FeedEnum.DOWNLOAD_FILE) {
            _resultObject = new Connection().downloadFile(_context, _url, _file, _fileName, _open);
        } else {
            _resultObject = new Connection().getContent(_url, _feedEnum.getClassName(), _token);
        }

        // There is no retry: a null reply costs one one-second pause and then reports failure.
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
            // Restricting to this package keeps the broadcast inside the app.
            intent.setPackage(_context.getPackageName());
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);

            // Both message types share the same container class, and any other broadcast type
            // sends only the action and the flag. A reply that is not a MessageJsonContainer makes
            // the cast throw, and the catch below drops the broadcast.
            switch (_feedEnum.getBroadcastType()) {
                case GET_MESSAGE:
                    intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (MessageJsonContainer) _resultObject);
                    break;
                case GET_SINGLE_MESSAGE:
                    intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (MessageJsonContainer) _resultObject);
                    break;
            }

            _context.sendBroadcast(intent);
        }catch (Exception e)
        {
            Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }
    }
}
