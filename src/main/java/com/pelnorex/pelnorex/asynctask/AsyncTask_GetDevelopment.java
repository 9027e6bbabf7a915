/*
 * Loads development data from a URL with a token in the background and hands it to the app by
 * broadcast. The response type decides both what Connection parses and which broadcast action is
 * used. doInBackground tries up to three times with a one-second pause after each miss.
 * onPostExecute then runs on the main thread and puts the success flag and the result into an
 * Intent limited to this app's package.
 */
package com.pelnorex.pelnorex.asynctask;

import static java.lang.Thread.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.DevelopmentJsonContainer;
import com.pelnorex.pelnorex.data.DevelopmentObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetDevelopment extends AsyncTask<Object, Object, Object> {

    protected Context _context;

    protected Object _result;

    protected Boolean _isResultOK;

    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1000;

    protected APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.DEVELOPMENT;

    private String _url;
    private String _token;

    public AsyncTask_GetDevelopment(Context context, APIResponseEntityTypeEnum responseEntityTypeEnum, final String url, final String token)
    {
        super();

        _context = context;

        _url = url;
        _token = token;

        // A null type keeps the DEVELOPMENT default, so callers pass a type only to pick another
        // entity shape such as a single item.
        if(responseEntityTypeEnum != null)
            _responseType = responseEntityTypeEnum;

    }

    @Override
    protected Object doInBackground(Object... object) {

        Connection connection = new Connection();
        for(int i = 0; i < NUM_TO_TRY_TO_SEND;i++) {

            // The raw reply stays an Object here; its concrete type is checked only by the cast in
            // onPostExecute.
            _result = connection.getContent(_url, _responseType, _token);

            if (_result != null) {
                // Only set on success; if all three attempts return null, _isResultOK remains null
                // and the broadcast carries a null flag.
                _isResultOK = true;
                break;
            }

            try {
                sleep(TIME_WAIT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    @Override
    protected void onPostExecute(Object s) {

        try {
            Intent intent = new Intent();
            intent.setAction(_responseType.getBroadcasttype().getAction());
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);

            // A single-development broadcast expects a DevelopmentObject and every other type a
            // DevelopmentJsonContainer. A reply of the other shape makes the cast throw, the catch
            // below logs it, and no broadcast is sent. A null reply passes either cast.
            if(_responseType.getBroadcasttype() == RcBroadcastReceiver.BroadCastType.GET_SINGLE_DEVELOPMENT) {
                intent.putExtra(IntentExtraEnum.DEVELOPMENT.toString(), (DevelopmentObject) _result);
            }else {
                intent.putExtra(IntentExtraEnum.DEVELOPMENT.toString(), (DevelopmentJsonContainer) _result);
            }

            intent.setPackage(_context.getPackageName());
            _context.sendBroadcast(intent);
        }catch (Exception e)
        {
            Log.e(this.getClass().getSimpleName(), this.getClass().getSimpleName() + _context.getResources().getString(R.string.Log_sendIntentException));
        }

    }
}
