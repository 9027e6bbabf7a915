/*
 * Waits for a follow result in the background and broadcasts it on the GET_FOLLOW action to this
 * app's package. doInBackground makes no request itself; it checks _result up to three times,
 * sleeping one second each time it is still null, and sets _isResultOK once it is not.
 * onPostExecute then sends the flag, plus the result string when either the flag is set or _result
 * is non-null.
 */
package com.pelnorex.pelnorex.asynctask;

import static java.lang.Thread.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask_GetFollow extends AsyncTask<String, String, String> {

    /**
     * Counted in seconds and multiplied by 1000 for Thread.sleep; with three tries a null result
     * delays the broadcast by about three seconds.
     */
    private final static int SECOND_TO_WAIT = 1;

    private final static int NUM_TO_TRY_TO_SEND = 3;

    private Context _context;

    private String _url;

    /**
     * No method in this class assigns it; it is only read by the polling loop and by
     * onPostExecute.
     */
    protected String _result;

    protected APIResponseEntityTypeEnum _responseType = APIResponseEntityTypeEnum.FOLLOW;

    private boolean _isResultOK;

    public AsyncTask_GetFollow(Context context, final String url) {
        super();
        _context = context;
        _url = url;
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            for(int i = 0; i < NUM_TO_TRY_TO_SEND;i++) {

                if(_result == null) {

                    try {
                        sleep(SECOND_TO_WAIT * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }else {
                    _isResultOK = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any unexpected exception in the loop ends it and reports failure.
            _isResultOK = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        try {
            Intent intent = new Intent();
            intent.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), _isResultOK);
            intent.setAction(RcBroadcastReceiver.BroadCastType.GET_FOLLOW.getAction());

            // The extra is attached only when there is something to send; a failed wait sends just
            // RESULT_IS_OK as false.
            if(_isResultOK || _result != null) {
                intent.putExtra(IntentExtraEnum.FOLLOW.toString(), (String) _result);
            }

            intent.setPackage(_context.getPackageName());
            _context.sendBroadcast(intent);
        }catch (Exception e)
        {

        }
    }
}
