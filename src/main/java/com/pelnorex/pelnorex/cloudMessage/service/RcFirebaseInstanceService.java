package com.pelnorex.pelnorex.cloudMessage.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives InstanceID token refreshes, including the first generation. The new token is only
 * written to the debug log; this class does not store or send it.
 */
public class RcFirebaseInstanceService extends FirebaseInstanceIdService {
    private static final String TAG = "runtime fbInstanceSer";

    private static final String FRIENDLY_ENGAGE_TOPIC = "friendly_engage";


    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FCM Token: " + refreshedToken);
    }
}
