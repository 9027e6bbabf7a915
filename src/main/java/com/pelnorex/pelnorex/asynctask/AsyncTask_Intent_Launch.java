/*
 * Starts an activity from a background thread and then notifies a listener on the main thread.
 * doInBackground passes the stored Intent to the stored Activity's startActivity. onPostExecute
 * calls launched() after that call has returned or thrown.
 */
package com.pelnorex.pelnorex.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

public class AsyncTask_Intent_Launch  extends AsyncTask<Object, Object, Object> {
    
    /**
     * Callback that marks the end of the launch attempt; AsyncTask calls it on the main thread.
     */
    public interface OnLaunchProcess {
        public void launched();
    }

    private Activity currentActivity;
    private Intent intent_for_launch;
    private OnLaunchProcess _listener;

    public AsyncTask_Intent_Launch (Activity c, Intent i , OnLaunchProcess listener ) {
        this.currentActivity = c;
        this.intent_for_launch = i;
        this._listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {

        try {
            // Launch failures are logged, so launched() runs whether or not the activity
            // started.
            currentActivity.startActivity(intent_for_launch);
        } catch (Exception ex) {
            Log.e("AsyncTask_Intent_Launch", "Failed to start activity", ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        // A null listener throws here, because nothing checks it earlier.
        _listener.launched();
    }
}
