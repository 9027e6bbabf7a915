/*
 * Fetches a transaction payload on a background thread and reports the outcome to the app by
 * broadcast. doInBackground makes up to three requests through Connection. It keeps the first
 * non-null payload in _result and marks success. onPostExecute then sets the action from the
 * response type's broadcast type and adds the payload under the TRANSACTION key. The payload is
 * cast to a single TransactionObject for the single-transaction broadcast and to a
 * TransactionJsonContainer for every other type.
 */
package com.pelnorex.pelnorex.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionJsonContainer;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetTransaction extends AsyncTask<Object, Object, Object> 
{
	private final int NUM_TO_TRY_TO_SEND = 3;
	private final int TIME_WAIT = 1000;
	/**
	 * Starts as TRANSACTION and is replaced only by a non-null constructor argument.
	 */
	private APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.TRANSACTION;
	protected Context _context;
	private String _url;
    private String _token;
	protected Object _result;
	/**
	 * Stays null when all three attempts fail, because only a successful fetch assigns it.
	 */
	protected Boolean _isResultOK;
    
	public AsyncTask_GetTransaction(Context context, APIResponseEntityTypeEnum responseType, String url, String token)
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
	protected Object doInBackground(Object... params) 
	{
        Connection conn = new Connection();
        // Three failures mean three sleeps of 1000 ms, the last one included, before onPostExecute
        // runs.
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
        return null;
	}

    @Override
    protected void onPostExecute(Object object) {

        try {
        	Intent intent = new Intent();
        	intent.setAction(_responseType.getBroadcasttype().getAction());
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);
            // A null _result passes either cast unchanged, so a failed fetch still broadcasts with
            // a null payload.
            if (_responseType.getBroadcasttype() == RcBroadcastReceiver.BroadCastType.GET_SINGLE_TRANSACTION) {
            	intent.putExtra(IntentExtraEnum.TRANSACTION.toString(), (TransactionObject) _result);
            } else {
            	intent.putExtra(IntentExtraEnum.TRANSACTION.toString(), (TransactionJsonContainer) _result);
            }
            intent.setPackage(_context.getPackageName());
            _context.sendBroadcast(intent);
        }
        catch (Exception e)
        {
            // A ClassCastException from a mismatched payload ends up here, so no broadcast is
            // sent.
            Log.e(getClass().getSimpleName(), getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }
    }
}
