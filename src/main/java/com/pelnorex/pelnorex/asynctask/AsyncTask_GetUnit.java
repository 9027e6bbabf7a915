/*
 * Fetches a unit plan on a background thread and broadcasts the result inside the app. The request
 * type is always UNIT, because the constructor takes no type. Up to three Connection attempts
 * store the first non-null payload as a UnitPlanObject. onPostExecute sends the success flag and,
 * when a plan exists, the plan itself.
 */
package com.pelnorex.pelnorex.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.UnitPlanObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetUnit extends AsyncTask<Object, Object, Object> {

    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1000;
    protected APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.UNIT;
    protected Context _context;
    private String _url;
    private String _token;
    /**
     * Typed as UnitPlanObject, so the cast at fetch time runs on the worker thread.
     */
    protected UnitPlanObject _result;
    protected Boolean _isResultOK;

    public AsyncTask_GetUnit(Context context, String url, String token)
    {
        _context = context;
        _url = url;
        _token = token;
    }

    @Override
    protected Object doInBackground(Object... params) {

        Connection conn = new Connection();
        // On failure each attempt sleeps 1000 ms before the next, the third one included.
        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++)
        {
            _result = (UnitPlanObject) conn.getContent(_url, _responseType, _token);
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
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {

        try
        {
            Intent intent = new Intent();
            intent.setAction(_responseType.getBroadcasttype().getAction());
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);

            // Boolean.TRUE.equals handles a null flag. The flag is only set next to a non-null
            // result, so both tests come down to a non-null plan; after three failures no UNIT
            // extra is added.
            if (Boolean.TRUE.equals(_isResultOK) || _result != null)
            {
                intent.putExtra(IntentExtraEnum.UNIT.toString(), _result);
            }

            intent.setPackage(_context.getPackageName());
            _context.sendBroadcast(intent);
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }
    }
}
