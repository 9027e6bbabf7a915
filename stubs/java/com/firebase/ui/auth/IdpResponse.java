// Stand-in for FirebaseUI Auth: the sign-in screen's result, carried in the result Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.AuthCredential;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    static final String EXTRA = "extra_idp_response";

    private final int errorCode;
    private final AuthCredential credentialForLinking;

    IdpResponse(int errorCode, AuthCredential credentialForLinking) {
        this.errorCode = errorCode;
        this.credentialForLinking = credentialForLinking;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA);
    }

    public FirebaseUiException getError() {
        // Makes a new exception with a fixed message per call; FirebaseUI returns the stored
        // error.
        return errorCode < 0 ? null : new FirebaseUiException(errorCode, "Sign-in failed");
    }

    public AuthCredential getCredentialForLinking() {
        return credentialForLinking;
    }
}
