// Stand-in for the app backend's handler of upstream FCM messages: writes to the Realtime Database stand-in what the app then reads (user record, chat rooms, chat messages, feedback).
package com.google.firebase.messaging;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

final class UpstreamHandler {
    private UpstreamHandler() {
    }

    static void handle(Map<String, String> data) {
        String action = data.get("action");
        String uid = data.get("userid");
        if (action == null || uid == null) return;
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> update = new HashMap<>();
        String room = data.get("roomid");
        switch (action) {
            case "online":
                // users/<uid>: the device and registration token that are online now
                update.put("users/" + uid + "/deviceId", data.get("deviceid"));
                update.put("users/" + uid + "/token", data.get("registrationid"));
                update.put("users/" + uid + "/role", "customer");
                update.put("users/" + uid + "/onlineDate", System.currentTimeMillis());
                break;
            case "enquiry":
                // a new chat room waiting for an agent ("available"), holding the enquiry as its first message
                room = root.push().getKey();
                update.put("chatrooms/" + room + "/title", data.get("title"));
                update.put("chatrooms/" + room + "/status", "available");
                update.put("chatrooms/" + room + "/request", new HashMap<>(data));
                update.put("users/" + uid + "/chatrooms/" + room, true);
                addMessage(root, update, room, data.get("messageContent"));
                break;
            case "messaging":
                if (room != null) addMessage(root, update, room, data.get("messageContent"));
                break;
            case "feedback":
                if (room == null) return;
                update.put("chatrooms/" + room + "/feedback/name", data.get("name"));
                update.put("chatrooms/" + room + "/feedback/tel", data.get("tel"));
                update.put("chatrooms/" + room + "/feedback/email", data.get("email"));
                break;
            default:
                return;
        }
        root.updateChildren(update);
    }

    /** messages/<room>/<key> and the room's lastMessage, as the customer's message sent now. */
    private static void addMessage(DatabaseReference root, Map<String, Object> update, String room, String content) {
        String key = root.push().getKey();
        Map<String, Object> message = new HashMap<>();
        message.put("messageContent", content);
        message.put("role", "customer");
        message.put("messageTime", System.currentTimeMillis());
        update.put("messages/" + room + "/" + key, message);
        Map<String, Object> last = new HashMap<>();
        last.put(key, message);
        update.put("chatrooms/" + room + "/lastMessage", last);
    }
}
