/*
 * Requests an OAuth token through an AsyncTask of type OAUTH_TOKEN and stores the token that
 * arrives in a GET_OAUTH_TOKEN broadcast. The inner receiver copies the token into this model and
 * into the application's _token field, which the other models pass when they build requests.
 * registerReceiver must succeed before getToken's result can be stored, and
 * getStatusOfRegisterReceiver reports whether it did.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class OAuthModel {
    public MyBroadcastReceiver Receiver;
    private String _token;
    private MainApplication _application;
    private boolean _isAlreadyRegisterReceiver = false;

    public OAuthModel(MainApplication application) {
        this._application = application;

        this.Receiver = new MyBroadcastReceiver();
    }

    public boolean getStatusOfRegisterReceiver(){
        return _isAlreadyRegisterReceiver;
    }

    public void getToken() {
        AsyncTask task = new AsyncTask(_application, APIResponseEntityTypeEnum.OAUTH_TOKEN, "");
        task.execute();
    }

    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_OAUTH_TOKEN.getAction());
            RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);
            // Set only when registration does not throw.
            _isAlreadyRegisterReceiver = true;
        } catch (Exception e) {
        }
    }

    public class MyBroadcastReceiver extends RcBroadcastReceiver {
        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            BroadCastType type = this.getBroadCastType();
            if (type != null) {
                switch (type) {
                    case GET_OAUTH_TOKEN: {
                        // A missing token extra reads as null and is copied through, which clears
                        // the application token.
                        _token = (String) intent.getSerializableExtra(IntentExtraEnum.TOKEN.toString());
                        _application._token = _token;
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
