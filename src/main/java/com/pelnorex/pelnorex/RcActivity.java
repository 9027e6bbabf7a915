/*
 * Base activity that runs shared startup checks each time a screen resumes. It first clears stored
 * search history when its saved format version is below 2. It then starts an anonymous Firebase
 * sign-in when the application flags one as needed and no user is signed in. Last, if the subclass
 * asked for it, it refreshes the token through the application. Subclasses implement
 * onSignInAnonymously and onTokenRefreshed to continue after those asynchronous steps. Every
 * screen's base context is wrapped with the Chinese language by attachBaseContext.
 */
package com.pelnorex.pelnorex;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.helper.LocalizationManager;
import com.pelnorex.pelnorex.helper.ShareContentHelper;

import java.util.Locale;

public abstract class RcActivity extends AppCompatActivity {

    private static final String TAG = "ContentValues";

    private MainApplication mMainApplication;
    /**
     * Set once by the subclass constructor; when false, onResume skips the token check and
     * onTokenRefreshed is not called from there.
     */
    private boolean mNeedTokenRefresh = true;
    private boolean mAlreadyInAnonymously = false;

    public RcActivity(boolean _needTokenRefresh){
        mNeedTokenRefresh = _needTokenRefresh;
    }

    /**
     * A stored version of 0 also passes the less-than-2 test, so any value below 2 triggers a
     * clear; for example 1 clears, while 2 or more keeps the history.
     */
    private void checkAndClearOldVersionSearchHistory(){
        int historyRecordVersionFromSharePreference = ShareContentHelper.getInstance(this).getSearchHistoryVersionBySharePreference();

        boolean needClearHistory = false;
        // first install or update this logic
        if(historyRecordVersionFromSharePreference == 0){
            Log.d("runtime","Search history record version is first time update");
            needClearHistory = true;
        }

        // stored record version is older than the latest one (2)
        if(historyRecordVersionFromSharePreference < 2){
            Log.d("runtime","Search history record version is deprecated : " + historyRecordVersionFromSharePreference + " , latest is : 2");
            needClearHistory = true;
        }

        if(needClearHistory){
            // clear all search history, update & clear
            updateAndClearSearchHistory();
        }
    }

    /**
     * The version is saved before clearing, so the next resume sees the current version and does
     * not clear again.
     */
    private void updateAndClearSearchHistory(){
        // update latest record version
        ShareContentHelper.getInstance(this).updateSearchHistoryVersionBySharePreference();
        ShareContentHelper.getInstance(this).clearSearchHistorySharePreference(this);
    }

    public void hideSoftKeyboard(){
        // Hides the keyboard only when the focused view is an EditText; any other focus leaves it
        // alone.
        if(this.getCurrentFocus() != null && this.getCurrentFocus() instanceof EditText){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(),0);
        }
    }

    @Override
    protected void onResume() {

        // check if the version after code changed need clear the record
        checkAndClearOldVersionSearchHistory();



        // The search-history check runs before super.onResume, so it completes before the base
        // class resumes.
        super.onResume();
        // The application object is looked up once and cached for later resumes.
        if(mMainApplication == null)
        this.mMainApplication = (MainApplication) this.getApplicationContext();

        // sign in anonymously only when requested and nobody is signed in yet
        if(this.mMainApplication._isNeedSignInAnonymously && FirebaseAuth.getInstance().getCurrentUser() == null){
            // The application's flag and a missing Firebase user are both required before a new
            // anonymous sign-in starts.
            Log.d("runtime","onResume need SignInAnonymously");
            signInAnonymously();
        }else{
            Log.d("runtime","onResume no need SignInAnonymously");
            // Clearing the flag means later resumes will not start a sign-in even if the user
            // later becomes null.
            this.mMainApplication._isNeedSignInAnonymously = false;
        }


        if(mNeedTokenRefresh){
            // Success and failure both call onTokenRefreshed, so a subclass continues whether or
            // not the refresh worked.
            this.mMainApplication.checkAndRefreshToken(new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int callbackId, Object result) {
                    onTokenRefreshed();
                }

                @Override
                public void onApiRequestFail() {
                    onTokenRefreshed();
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps every activity's base context with the Chinese language before resources are
        // loaded.
        super.attachBaseContext(LocalizationManager.onAttach(newBase, Locale.CHINESE.getLanguage()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public abstract void onTokenRefreshed();
    public abstract void onSignInAnonymously();

    public void signInAnonymously(){
        // The listener is registered against this activity, so the Tasks API drops it when the
        // activity stops.
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInAnonymously", task.getException());
                        }
                        // Called after both success and failure, so the subclass must check for
                        // itself whether a user now exists.
                        onSignInAnonymously();
                    }
                });
    }
}
