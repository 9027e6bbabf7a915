/*
 * Refreshes the API token held in MainApplication._token when no refresh time is known or the last
 * refresh is more than 30 minutes old. checkAndRefreshToken asks isTokenExpire and, if needed,
 * runs an AsyncTask_Connection with an Azure_token_specification. A String result becomes the
 * token, resets the refresh time and is passed on to the caller's callback. The refresh time lives
 * only in this singleton's memory, so a new process always starts expired. While the token is
 * fresh the callback is not called at all.
 */
package com.pelnorex.pelnorex.helper;

import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract.ConnectionCallback;
import com.pelnorex.pelnorex.asynctask.specification.Azure_token_specification;
import com.pelnorex.pelnorex.connection.NewConnection;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TokenRefeashHelper {
    /**
     * Milliseconds of the last successful refresh; 0 means none yet, which isTokenExpire treats as
     * expired.
     */
    private long refreshDate = 0l;
    private static TokenRefeashHelper instance = null;

    private MainApplication mApplication;

    private TokenRefeashHelper(MainApplication mApplication){
        this.mApplication = mApplication;
    }

    /**
     * Unsynchronized lazy singleton; the application from the first call is kept and later
     * arguments are ignored.
     */
    public static TokenRefeashHelper getInstance(MainApplication application){
        if(instance==null)
            instance = new TokenRefeashHelper(application);

        return instance;
    }

    /**
     * Public so a token obtained elsewhere can restart the 30-minute window.
     */
    public void updateRefreshDate(){
        this.refreshDate = System.currentTimeMillis();
    }

    public void checkAndRefreshToken(ConnectionCallback callback){
        if(isTokenExpire()){
            Log.d("runtime","refreshToken - isExpire : true");

            Azure_token_specification specification = new Azure_token_specification(mApplication, new NewConnection());

            try {
                AsyncTask_Connection connection = new AsyncTask_Connection(mApplication, new ConnectionCallback() {
                    @Override
                    public void onApiResponseSuccess(int eventBase, Object result) {
                        // A null or non-String result updates nothing and invokes no callback
                        // method.
                        if(result!=null && result instanceof String){
                            updateRefreshDate();
                                mApplication._token = (String) result;
                            Log.d("runtime","refreshToken - finish");
                            if(callback!=null)
                                callback.onApiResponseSuccess(eventBase,result);
                        }
                    }

                    @Override
                    public void onApiRequestFail() {
                        if(callback!=null)
                            callback.onApiRequestFail();
                    }
                },specification);
                // execute runs the request asynchronously; an exception while creating or starting
                // it is swallowed and the callback is not told.
                connection.execute();
            }catch (Exception e){

            }
        }else{
            Log.d("runtime","refreshToken - isExpire : false");
        }
    }

    /**
     * Example: refreshed at 10:00 and checked at 10:30 gives 1,800,000 ms, not above the limit, so
     * the token is still valid; at 10:31 it counts as expired.
     */
    private boolean isTokenExpire(){
        if(refreshDate==0l)
            return true;

        try {
            // token lifetime in minutes
            final long limitOfMillisecond = 30;
            long currentDate = System.currentTimeMillis();
            Log.d("runtime","refreshToken - limit Of minute : " + limitOfMillisecond);
            Log.d("runtime","refreshToken - refreshDate : " + new Date(refreshDate).toString() +" currentDate : " + new Date(currentDate).toString());

            // The absolute difference means a refresh time later than now, as after a clock
            // change, is also judged by its distance.
            long minuteAround = Math.abs(refreshDate - currentDate);
            Log.d("runtime","refreshToken - around : " + minuteAround);
            if(minuteAround <= TimeUnit.MINUTES.toMillis(limitOfMillisecond)){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            return true;
        }

    }


}
