/*
 * Launcher screen that waits for a Firebase user and then forwards to the main screen or to a
 * notification target. onCreate copies notification news extras into the application object. An
 * auth-state listener stays registered from onStart to onStop. Token refresh is turned off through
 * the base constructor. A user can be ready in two ways: one is already signed in when onResume
 * runs, or RcActivity's anonymous sign-in completes and calls onSignInAnonymously. Either way,
 * cloudMessageOnline records the UID, refreshes the subscription and sends an "online" upstream
 * message, and then launchToMainActivity routes the user.
 */
package com.pelnorex.pelnorex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.cloudMessage.service.NotificationProcessCenter;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.mainPage.MainActivityV3;

import java.util.HashMap;
import java.util.UUID;

public class SplashScreenActivity extends RcActivity {
    /**
     * Keeps notification handling to a single run for this instance even if the launch path is
     * reached again.
     */
    private boolean mAlreadyLaunchByNotificaiton = false;
    private Context mContext;
    private MainApplication mApplication;

    /**
     * Passing false makes RcActivity skip the token check, so onTokenRefreshed below is never
     * reached from onResume.
     */
    public SplashScreenActivity(){
        // no need check the latest token, one time login while running
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AppStartTrace calls in onCreate, onStart and onResume mark launch timings for this
        // activity.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.SplashScreenActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        Log.d("runtime","SplashScreenActivity onCreate");
        this.mContext = this;
        // Must be set before defineIntentReceived, which writes into the application object.
        this.mApplication = (MainApplication)this.getApplicationContext();

        defineIntentReceived();

        // FirebaseAuth.AuthStateListener definition
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // The signed-in user is cached in a field; an anonymous user also gets the
                // application's stored UID saved under the anonymous token key.
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());



                    if(user.isAnonymous()){
                        SharedPreferencesHelper.getInstances().saveRecord(SplashScreenActivity.this, SharedPreferencesHelper.PreferencesKey.FIREBASE_ANONYMOUS_OAUTH_TOKEN,  mApplication.getmUserUID());
                    }

                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        // Reports the device's local language to analytics once per creation.
        GAUtils.updateUserLocalLanguage(this);
    }

    /**
     * Only non-empty extras overwrite the application's values, so a plain launch leaves earlier
     * values in place.
     */
    private void defineIntentReceived(){
        // firsthand news
        String tmpFirsthandNewsIdbyNotification = getIntent().getStringExtra(IntentExtraEnum.FIRSTHAND_NEWS_NOTIFICATION_ID.toString());
        if(tmpFirsthandNewsIdbyNotification != null && tmpFirsthandNewsIdbyNotification.length() > 0){
            mApplication.mFirsthandIdByNotification = tmpFirsthandNewsIdbyNotification;
        }

        String tmpFirsthandNewsUrlbyNotification = getIntent().getStringExtra(IntentExtraEnum.FIRSTHAND_NEWS_NOTIFICATION_URL.toString());
        if(tmpFirsthandNewsUrlbyNotification != null && tmpFirsthandNewsUrlbyNotification.length() > 0){
            mApplication.mFirsthandNewsUrlByNotification = tmpFirsthandNewsUrlbyNotification;
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs the resource type; the new intent is not stored, so getIntent still returns
        // the original one.
        Log.d("runtime","asdasdasd onNewIntent : " + intent.getStringExtra(IntentExtraEnum.RESOURCE_TYPE.toString()));
    }

    private void launchToMainActivity(){
        try
        {
            // Routing goes through the notification processor only when the intent says it came
            // from a notification and that path has not already run.
            if (getIntent() != null && getIntent().getBooleanExtra(IntentExtraEnum.LAUNCH_BY_NOTIFICATION_MESSAGE.toString(), false) == true && mAlreadyLaunchByNotificaiton == false) {
                String resourceType = getIntent().getStringExtra(IntentExtraEnum.RESOURCE_TYPE.toString());
                String resourceId = getIntent().getStringExtra(IntentExtraEnum.RESOURCE_ID.toString());
                HashMap<String, Object> data = new HashMap<>();
                data.put("resourceId", resourceId);
                data.put("resourceType", resourceType);
                NotificationProcessCenter notificationProcessCenter = new NotificationProcessCenter(this);
                // On failure this falls back to the main screen and closes the splash; on success
                // this callback starts and closes nothing itself.
                notificationProcessCenter.process(resourceType, data, new NotificationProcessCenter.OnProcessListener() {
                    @Override
                    public void onProcessFinish(boolean processSuccess) {
                        if(processSuccess == false) {
                            Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivityV3.class);
                            SplashScreenActivity.this.startActivity(mainIntent);
                            SplashScreenActivity.this.finish();
                        }
                    }

                });
                // Set right after processing starts, before its callback returns, so a second call
                // takes the plain launch branch.
                mAlreadyLaunchByNotificaiton = true;
            } else {
                // Normal launch: open the main screen and finish so Back does not return here.
                Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivityV3.class);
                SplashScreenActivity.this.startActivity(mainIntent);
                // Close the activity so the user won't able to go back this
                // activity pressing Back button
                SplashScreenActivity.this.finish();
            }
        }
        catch (Exception ex)
        {
            // Any exception while routing is only logged, which leaves the splash screen open.
            Log.d("runtime", "launchToMainActivity fail : " + ex.getMessage());
        }
    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onSignInAnonymously() {
        // Reached after an anonymous sign-in attempt whether or not it worked; cloudMessageOnline
        // catches its own exceptions.
        cloudMessageOnline();
        launchToMainActivity();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.SplashScreenActivity");
        super.onResume();
        try
        {
            // RcActivity.onResume has already run, so when no user exists yet, the flow resumes
            // later through onSignInAnonymously.
            if (FirebaseAuth.getInstance().getCurrentUser() != null)
            {
                cloudMessageOnline();
                launchToMainActivity();
            }
        }
        catch (Exception ex)
        {
            Log.d("runtime", "signInAnonymously fail" + ex);
        }
    }

    private void getIDToken(){
        // Passing true forces a fresh ID token; the result is only logged.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("runtime","getIDToken success");
                        } else {
                            Log.d("runtime","getIdToken fail");
                        }
                    }
                });
    }

    private void cloudMessageOnline()
    {
        try
        {

            // The UID is stored first because the saved record and the upstream message below both
            // read it back from the application.
            mApplication.setmUserUID(FirebaseAuth.getInstance().getCurrentUser().getUid());


            // renew the subscription detail
            mApplication.mSubscriptionHelper.refreshCurrentSubscription(true,null);

            if (FirebaseAuth.getInstance().getCurrentUser().isAnonymous())
            {
                SharedPreferencesHelper.getInstances().saveRecord(this, SharedPreferencesHelper.PreferencesKey.FIREBASE_ANONYMOUS_OAUTH_TOKEN,  mApplication.getmUserUID());
            }

            // Sends an upstream FCM message with a random UUID as message id, carrying the user
            // id, registration token and device id.
            String registrationId = FirebaseInstanceId.getInstance().getToken();
            FirebaseMessaging fm = FirebaseMessaging.getInstance();
            fm.send(new RemoteMessage.Builder("YOUR_FCM_SENDER_ID@gcm.googleapis.com")
                    .setMessageId(UUID.randomUUID().toString())
                    .addData("action", "online")
                    .addData("userid", mApplication.getmUserUID())
                    .addData("registrationid", registrationId)
                    .addData("deviceid", this.mApplication.getDeviceID())
                    .build());
        }
        catch (Exception ex)
        {
            // Failures in any of these steps are logged and the caller continues routing
            // regardless.
            Log.d("runtime", ex.getMessage());
        }
    }



    // firebase auth
    private static final String TAG = "ContentValues";
    /**
     * Updated by the auth listener on each auth-state change.
     */
    private FirebaseUser user;

    private FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    public void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.SplashScreenActivity");
        super.onStart();
        // Registered on start and removed on stop, so auth callbacks only arrive while the
        // activity is visible.
        FirebaseAuth.getInstance().addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(mAuthListener);
        }
    }
}
