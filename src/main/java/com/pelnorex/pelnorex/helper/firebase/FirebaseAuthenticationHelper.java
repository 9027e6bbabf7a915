/*
 * Runs a FirebaseUI sign-in flow offering phone, Google and Facebook providers and reports the
 * outcome to a listener. signIn3rdAuth stores the listener and launches the sign-in activity using
 * the request code from ActivityResultEnum. The host activity must then pass its onActivityResult
 * arguments to handleSystemResponse. That method matches the code, checks the signed-in user,
 * handles an anonymous-upgrade merge conflict and calls onAuthentFinish. The listener field is the
 * only state carried between the two calls.
 */
package com.pelnorex.pelnorex.helper.firebase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;

import java.util.Arrays;
import java.util.List;

public class FirebaseAuthenticationHelper {
    private Activity mActivity;
    private FirebaseAuth mAuth;
    /**
     * Its getIndex() is used both as the request code when launching sign-in and as the filter in
     * handleSystemResponse, so the two must stay the same value.
     */
    private ActivityResultEnum resultEnum = ActivityResultEnum.ACTIVITY_RESULT_FIREBASE_SIGNIN;
    /**
     * Set by signIn3rdAuth and read later in handleSystemResponse; stays null if sign-in was never
     * started on this instance.
     */
    private OnAuthenticationListener m3rdAuthentListener;

    public FirebaseAuthenticationHelper(Activity mActivity) {
        this.mActivity = mActivity;
        this.mAuth = FirebaseAuth.getInstance();
    }

    public void signIn3rdAuth(OnAuthenticationListener listener) {
        try {
            this.m3rdAuthentListener = listener;
            // The sign-in screen shows these three providers; adding or removing one here changes
            // the choices the user sees.
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.PhoneBuilder().build(),
                    new AuthUI.IdpConfig.GoogleBuilder().build(),
                    new AuthUI.IdpConfig.FacebookBuilder().build());
            // Anonymous auto-upgrade makes FirebaseUI link the chosen provider to the current
            // anonymous user instead of replacing it, which is what can produce the merge-conflict
            // error handled below. If building or launching throws, the exception is only logged
            // and the listener is never called.
            mActivity.startActivityForResult(
                    AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .enableAnonymousUsersAutoUpgrade()
                            .build(),
                    resultEnum.getIndex());
        }catch (Exception e){ Log.d("runtime", "signIn3rdAuth Exception : " + e.getMessage());}
    }

    /**
     * Must receive the activity's onActivityResult arguments unchanged; results with any other
     * request code are ignored.
     */
    public void handleSystemResponse(int requestCode, int resultCode, Intent data) {
        if (requestCode == resultEnum.getIndex()) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                // Successfully signed in
                FirebaseAuth auth = FirebaseAuth.getInstance();
                // A RESULT_OK without a current user or with an empty uid is still reported as a
                // failure (false) rather than success.
                if(auth.getCurrentUser()!=null && !auth.getCurrentUser().getUid().isEmpty()) {
                    Log.d("runtime", "SettingActivity firebase authent : " + auth.getCurrentUser().getUid());
                    Toast.makeText(mActivity, mActivity.getString(R.string.firebase_3rd_auth_sucess), Toast.LENGTH_SHORT).show();
                    // The listener is null-checked because the activity may be recreated before
                    // the result arrives.
                    if (m3rdAuthentListener != null)
                        m3rdAuthentListener.onAuthentFinish(true);
                } else{
                    if (m3rdAuthentListener != null)
                        m3rdAuthentListener.onAuthentFinish(false);
                }
                return;
            } else {
                // Sign in failed
                if (response == null) {
                    // User pressed back button
                    return;
                }
                // A merge conflict means the chosen account already exists and cannot be linked to
                // the anonymous user; any other error returns without calling the listener.
                if (response.getError() != null && response.getError()
                        .getErrorCode() == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT) {
                    AuthCredential anonymousCredential
                            = response.getCredentialForLinking();
                    if(anonymousCredential!=null) {
                        // Signs in with the credential FirebaseUI returned for linking, switching
                        // to that account; only the success path calls the listener, with true.
                        FirebaseAuth.getInstance()
                                .signInWithCredential(anonymousCredential)
                                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult authResult) {
                                        if (m3rdAuthentListener != null)
                                            m3rdAuthentListener.onAuthentFinish(true);
                                    }
                                });
                    }else{
                        if (m3rdAuthentListener != null)
                            m3rdAuthentListener.onAuthentFinish(false);
                    }
                    return;
                }
            }
        }
    }

    public interface OnAuthenticationListener{
        void onAuthentFinish(boolean sucess);
    }
}
