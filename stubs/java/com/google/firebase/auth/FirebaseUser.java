// Stand-in for Firebase Auth: a signed-in user, anonymous or linked to a phone number or e-mail.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

public class FirebaseUser {
    private final String uid;
    private boolean anonymous;
    private String displayName;
    private String phoneNumber;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** An unsigned JWT (alg "none") naming this user, for a local backend to read. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored and a new token is made on each call. The library returns a
        // cached token until it nears expiry.
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("user_id", uid);
        claims.addProperty("sub", uid);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        if (phoneNumber != null) claims.addProperty("phone_number", phoneNumber);
        return Tasks.forResult(new GetTokenResult(part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + "."));
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Links the credential to this user; fails when another account already owns it. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseUser owner = FirebaseAuth.getInstance().account(credential);
        if (owner != null && owner != this)
            return Tasks.forException(new IllegalStateException("This credential is already associated with a different user account."));
        attach(credential);
        FirebaseAuth.getInstance().register(credential, this);
        return Tasks.forResult(FirebaseAuth.result(this));
    }

    void attach(AuthCredential credential) {
        anonymous = false;
        if ("phone".equals(credential.getProvider())) phoneNumber = credential.identifier();
        else displayName = credential.identifier();
    }
}
