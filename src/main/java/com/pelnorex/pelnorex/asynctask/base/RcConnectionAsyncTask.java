/*
 * Base for tasks that retry an API request on a background thread and deliver the outcome on the
 * main thread. doInBackground calls the subclass's onApiRequest up to three times and returns the
 * first non-null result. onPostExecute passes that result to onApiResponse. It passes null instead
 * when the specification's connection reports a non-OK status with no result, or when reading that
 * status throws. Subclasses implement both hooks and reach the application and specification
 * through the getters.
 */
package com.pelnorex.pelnorex.asynctask.base;

import android.os.AsyncTask;
import android.util.Log;

import com.firebase.ui.auth.util.Preconditions;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.specification.base.Specification;

import java.net.HttpURLConnection;

public abstract class RcConnectionAsyncTask extends AsyncTask<Object, Object, Object> {

    private final int NUM_TO_TRY_TO_SEND = 3;
    private final int TIME_WAIT = 1000;

    private MainApplication mApplication;
    private Specification mSpecification;

    public RcConnectionAsyncTask(MainApplication application, Specification specification) {
        // checkNotNull rejects a null argument, so a task never exists without both collaborators.
        mApplication = Preconditions.checkNotNull(application, "RcConnectionAsyncTask: MainApplication cannot be null!");
        mSpecification = Preconditions.checkNotNull(specification, "RcConnectionAsyncTask: FeedEnum cannot be null!");
    }

    public MainApplication getApplication() {
        return mApplication;
    }

    public Specification getSpectification() {
        return mSpecification;
    }

    @Override
    protected Object doInBackground(Object... params) {
        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++) {
            Object object = this.onApiRequest();
            // A non-null result ends the loop at once, with no wait.
            if (object != null) {
                return object;
            }
            try {
                Thread.sleep(TIME_WAIT);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and stops retrying, so an interrupted task returns
                // null without further attempts.
                Thread.currentThread().interrupt();
                return null;
            } catch (Exception ex) {
                Log.d("TAG", ex.getMessage());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        try {
            // If getConnection() or getResponseCode() throws, the catch below logs the error and
            // reports null to the subclass.
            if (mSpecification.getConnection().getResponseCode() != HttpURLConnection.HTTP_OK && object == null) {
                this.onApiResponse(null);
            } else {
                this.onApiResponse(object);
            }
        } catch (Exception e) {
            Log.e("runtime", getClass().getSimpleName() + " " + e.getMessage());
            this.onApiResponse(null);
        }
    }

    /**
     * Runs on the worker thread; returning null counts as a failed attempt and leads to a 1000 ms
     * wait before the next.
     */
    public abstract Object onApiRequest();

    /**
     * Runs on the main thread with the request's result, or with null after three failures, an
     * interrupt, or an error while reading the response code.
     */
    public abstract void onApiResponse(Object object);
}
