/*
 * Fetches a team or branch payload on a background thread and reports the outcome to the app by
 * broadcast. doInBackground makes up to three requests through Connection. It keeps the first
 * non-null payload in _result and marks success. onPostExecute, on the main thread, then builds an
 * Intent whose action comes from the response type's broadcast type, and adds the payload as a
 * BranchObject only for the single-team broadcast.
 */
package com.pelnorex.pelnorex.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.BranchObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetTeam extends AsyncTask<Object, Object, Object> {

	private final int NUM_TO_TRY_TO_SEND = 3;
	private final int TIME_WAIT = 1000;

    /**
     * Starts as TEAM; the constructor replaces it only when it is given a non-null type.
     */
    protected APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.TEAM;
	protected Context _context;
	private String _url;
    private String _token;
	protected Object _result;
	/**
	 * Set to true only together with a non-null _result; if every attempt fails it stays null, and
	 * the RESULT_IS_OK extra then carries null.
	 */
	protected Boolean _isResultOK;

    public AsyncTask_GetTeam(Context context, APIResponseEntityTypeEnum responseType, String url, String token)
	{
		_context = context;
		_url = url;
        _token = token;
        if (responseType != null)
        {
            _responseType = responseType;
        }

	}

	@Override
	protected Object doInBackground(Object... params) {

        Connection conn = new Connection();
        // Each failed attempt sleeps TIME_WAIT before the loop goes on, the third one included, so
        // three failures add about 3000 ms of waiting on top of the request time.
        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++)
        {
            _result = conn.getContent(_url, _responseType, _token);

            if (_result != null)
            {
                // result is OK
                _isResultOK = true;
                break;
            }

            try
            {
                Thread.sleep(TIME_WAIT);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // The payload reaches onPostExecute through _result, not through this return value.
        return null;
	}

    @Override
    protected void onPostExecute(Object object) {

        try
        {
            Intent intent = new Intent();
            intent.setAction(_responseType.getBroadcasttype().getAction());
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);

            //the type of output result depend on api call of get branch or team
            if( _responseType.getBroadcasttype() == RcBroadcastReceiver.BroadCastType.GET_SINGLE_TEAM) {
                // A payload of another type fails this cast; the catch below logs it and no
                // broadcast goes out.
                intent.putExtra(IntentExtraEnum.BRANCH.toString(), (BranchObject) _result);
            }

            // Restricts delivery to receivers inside this app's own package.
            intent.setPackage(_context.getPackageName());
            _context.sendBroadcast(intent);

        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }
    }
}
