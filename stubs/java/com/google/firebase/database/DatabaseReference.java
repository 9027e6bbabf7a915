// Stand-in for Firebase Realtime Database: a path in the in-memory database; reads through Query, writes tell the listeners.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        String child = FirebaseDatabase.normalize(pathString);
        return new DatabaseReference(db, path.isEmpty() ? child : path + "/" + child);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(db, "");
    }

    public String getKey() {
        return key();
    }

    /** A child with a new chronologically ordered key. */
    public DatabaseReference push() {
        return child(db.pushId());
    }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Writes every relative path -> value at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> absolute = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) absolute.put(path + "/" + e.getKey(), e.getValue());
        db.write(absolute);
        return Tasks.forResult(null);
    }
}
