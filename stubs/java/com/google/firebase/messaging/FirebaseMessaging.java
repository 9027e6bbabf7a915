// Stand-in for Firebase Cloud Messaging: topic subscriptions kept in memory; upstream messages go to UpstreamHandler.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    public void send(final RemoteMessage message) {
        if (message.getTo() == null || message.getTo().isEmpty()) throw new IllegalArgumentException("Missing 'to'");
        if (message.getMessageId() == null) throw new IllegalArgumentException("Missing 'messageId'");
        main.post(() -> UpstreamHandler.handle(message.getData()));
    }
}
