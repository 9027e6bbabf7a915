// Stand-in for Firebase Cloud Messaging: no topic messages come here, so a subscription only succeeds; upstream messages go to UpstreamHandler.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Ignores the topic name, so an invalid one also succeeds; Firebase rejects names outside
        // its allowed characters.
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forResult(null);
    }

    public void send(final RemoteMessage message) {
        if (message.getTo() == null || message.getTo().isEmpty()) throw new IllegalArgumentException("Missing 'to'");
        if (message.getMessageId() == null) throw new IllegalArgumentException("Missing 'messageId'");
        main.post(() -> UpstreamHandler.handle(message.getData()));
    }
}
