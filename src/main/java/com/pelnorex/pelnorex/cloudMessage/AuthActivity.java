/*
 * Launch screen activity that does no work of its own. Its sign-in, token and connection-failure
 * callbacks are empty. Its lifecycle overrides only report the onCreate, onStart and onResume
 * times to Firebase Performance's AppStartTrace, then pass control to RcActivity.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.RcActivity;

public class AuthActivity extends RcActivity implements
        GoogleApiClient.OnConnectionFailedListener{

    public AuthActivity() {
        // Passes true to the RcActivity constructor, as the other activities in this package do.
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The time is recorded before super.onCreate runs, so the reported moment does not include
        // the parent's setup work.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.AuthActivity");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onStart(){
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cloudMessage.AuthActivity");
        super.onStart();
    }

    @Override
    protected void onResume(){
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.AuthActivity");
        super.onResume();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
