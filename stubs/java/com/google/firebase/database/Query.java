// Stand-in for Firebase Realtime Database: a location with optional orderByChild/startAt filtering, where listeners attach.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final String path;
    final String orderBy;
    final Double startAt;

    Query(FirebaseDatabase db, String path, String orderBy, Double startAt) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.startAt = startAt;
    }

    public Query orderByChild(String path) {
        // Replaces any earlier ordering, whereas Firebase throws when orderBy is called twice on
        // one query.
        return new Query(db, this.path, path, startAt);
    }

    public Query startAt(double value) {
        // Firebase throws on a second startAt; this stub just replaces the value.
        return new Query(db, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addValue(this, listener, false);
        return listener;
    }

    /** The data here, read at once, as a finished task. */
    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(key(), node(), orderBy));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addValue(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addChild(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.remove(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A copy of the data here, with the query's filter applied. */
    Object node() {
        Object node = db.read(path);
        if (startAt == null || !(node instanceof Map)) return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.asMap(node).entrySet()) {
            Object v = orderBy == null ? null : FirebaseDatabase.childValue(e.getValue(), orderBy);
            if (FirebaseDatabase.compareValues(v, startAt) >= 0) out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }
}
