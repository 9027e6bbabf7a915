// Stand-in for Firebase Auth: an in-memory sign-in service; anonymous sign-in makes a user with a fresh uid, credentials map to accounts, and the state listeners hear every change on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    /**
     * The user is held only in memory, so it is lost when the process restarts. The library keeps
     * the signed-in user across restarts.
     */
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) setCurrentUser(new FirebaseUser(newUid(), true));
        // The task is already complete when it is returned, unlike the library's, which completes
        // later after a server round trip.
        return Tasks.forResult(result(currentUser));
    }

    /** Signs in to the account that owns the credential, making one if there is none. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = account(credential);
        if (user == null) {
            user = new FirebaseUser(newUid(), true);
            user.linkWithCredential(credential);
        }
        setCurrentUser(user);
        return Tasks.forResult(result(user));
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        main.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(FirebaseAuth.this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        return uid.toString();
    }

    private void setCurrentUser(FirebaseUser user) {
        if (user == currentUser) return;
        currentUser = user;
        for (final AuthStateListener l : listeners) main.post(() -> {
            if (listeners.contains(l)) l.onAuthStateChanged(FirebaseAuth.this);
        });
    }

    synchronized FirebaseUser account(AuthCredential credential) {
        return accounts.get(credential.accountKey());
    }

    synchronized void register(AuthCredential credential, FirebaseUser user) {
        accounts.put(credential.accountKey(), user);
    }

    static AuthResult result(final FirebaseUser user) {
        return () -> user;
    }
}
