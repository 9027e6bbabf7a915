/*
 * Runs one request for a feed described by a FeedEnum on a worker thread and broadcasts the result
 * back into the app. The enum supplies the class name Connection parses into, the broadcast
 * action, and the extra key under which the result travels. doInBackground picks one of three
 * routes: a file download, a POST query when a parameter object was given, or a plain GET.
 * onPostExecute on the main thread then casts the result to the type its broadcast expects. The
 * constructor chosen sets up the route: the file constructor enables opening the downloaded file,
 * and the others supply the application context plus an optional summarize flag or query object.
 */
package com.pelnorex.pelnorex.asynctask;

import static java.lang.Thread.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.AttachmentJsonContainer;
import com.pelnorex.pelnorex.data.FirstHandAgentJsonContainer;
import com.pelnorex.pelnorex.data.FirstHandJsonContainer;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.io.File;

public class AsyncTask_GetFirsthand extends AsyncTask<Object, Object, Object> {

    /**
     * doInBackground makes one attempt; of these two, only TIME_WAIT is read, as the pause after a
     * failed request.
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
     * Copied into the IS_SUMMARIZE_SECTION extra of every broadcast; it is false unless the
     * boolean constructor sets it.
     */
    private boolean _isSummarizeSection = false;

    /**
     * When non-null, switches doInBackground from a GET to a POST that sends this object as the
     * query.
     */
    private Object _paraObject;

    /*
    * When response contains file, use this constructor
    * */
    public AsyncTask_GetFirsthand(Context context, String url, File file, String filename, FeedEnum feedEnum) {
        super();

        _context = context;
        _url = url;
        _file = file;
        _fileName = filename;
        _feedEnum = feedEnum;
        // Only this constructor sets _open, which downloadFile receives; _application and _token
        // stay null here.
        _open = true;
    }

    /*
    * When response is normal runtime data, use this constructor
    * */
    public AsyncTask_GetFirsthand(MainApplication application, FeedEnum feedEnum, String url) {
        super();

        _application = application;
        _context = application;
        _token = "YOUR_API_TOKEN";
        _feedEnum = feedEnum;
        _url = url;
    }

    public AsyncTask_GetFirsthand(MainApplication application, FeedEnum feedEnum, String url, boolean isSummarize) {
        super();

        _application = application;
        _context = application;
        _token = "YOUR_API_TOKEN";
        _feedEnum = feedEnum;
        _url = url;
        _isSummarizeSection = isSummarize;
    }

    public AsyncTask_GetFirsthand(MainApplication application, FeedEnum feedEnum, String url, Object object) {
        super();

        _application = application;
        _context = application;
        _token = "YOUR_API_TOKEN";
        _feedEnum = feedEnum;
        _url = url;
        _paraObject = object;
    }

    @Override
    protected Object doInBackground(Object... object) {

        // The download route is chosen by the feed type, not by which constructor ran, so a
        // DOWNLOAD_FILE task relies on the file constructor having set _file and _fileName.
        if(_feedEnum == FeedEnum.DOWNLOAD_FILE) {
            _resultObject = new Connection().downloadFile(_context, _url, _file, _fileName, _open);
        } else {
            // A parameter object takes precedence over a plain GET; the download route ignores it.
            if(_paraObject != null) {
                _resultObject = new Connection().postForQuery(_url, _feedEnum.getClassName(),_paraObject);
            } else {
                _resultObject = new Connection().getContent(_url, _feedEnum.getClassName());
            }
        }

        // On a null result the task waits one second and then reports failure; there is no second
        // request.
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
        intent.setPackage(_context.getPackageName());
        intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);
        intent.putExtra(IntentExtraEnum.IS_SUMMARIZE_SECTION.toString(), _isSummarizeSection);



        // Broadcast types not listed here send the flags but no result extra. Each cast must match
        // what the Connection call built from the feed's class name. A mismatch throws, is caught
        // below, and the broadcast is not sent. A null result passes any cast, so a failure still
        // broadcasts with a null payload.
        switch (_feedEnum.getBroadcastType()) {
            case GET_FIRSTHAND:
                    intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (FirstHandJsonContainer) _resultObject);
                break;
            case GET_FIRSTHAND_HOSTMEMBER:
                    intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (FirstHandAgentJsonContainer) _resultObject);
                break;
            case GET_ATTACHMENT:
                intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (AttachmentJsonContainer) _resultObject);
                break;
            // Token and download results are both carried as plain strings.
            case GET_OAUTH_TOKEN:
                intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (String) _resultObject);
                break;
            case DOWNLOAD_FILE:
                intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (String) _resultObject);
                break;
            case GET_SINGLE_FIRSTHAND:
                intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (FirstHandJsonContainer) _resultObject);
                break;
            case SEARCH_FIRSTHAND:
                intent.putExtra(_feedEnum.getIntentExtraEnum().toString(), (FirstHandJsonContainer) _resultObject);
                break;
        }

        _context.sendBroadcast(intent);
        }catch (Exception e) {
            // Only the exception message is logged, and the receiver gets no broadcast at all in
            // this case.
            Log.d("runtime", "AsyncTask_GetFirsthand : " + e.getMessage());
        }
    }
}
