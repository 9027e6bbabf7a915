// Stand-in for Firebase Realtime Database: a small in-memory JSON tree, seeded from /firebase-db.json on the class path; every write tells, on the main thread, the listeners whose data it changed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final int[] lastRand = new int[12];
    private long lastPushTime;

    /**
     * Needs no FirebaseApp, whereas Firebase's getInstance throws IllegalStateException when the
     * default app has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    private FirebaseDatabase() {
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-db.json");
        if (in == null) return;
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
            Object seed = fromJson(new JsonParser().parse(reader));
            if (seed instanceof Map) root.putAll(asMap(seed));
        } catch (Exception e) {
            Log.w("FirebaseDatabase", "seed not loaded", e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    // ---- tree ----

    static String normalize(String path) {
        // Accepts any segment and only drops empty ones, unlike Firebase, which throws
        // DatabaseException for a path containing '.', '#', '$', '[' or ']'.
        StringBuilder sb = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    synchronized Object read(String path) {
        Object node = root;
        if (!path.isEmpty()) for (String seg : path.split("/")) {
            node = node instanceof Map ? asMap(node).get(seg) : null;
        }
        return copy(node == root && root.isEmpty() ? null : node);
    }

    /** Applies every path -> value pair, then tells the listeners whose data changed. */
    synchronized void write(Map<String, Object> updates) {
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            String path = normalize(e.getKey());
            Object value = toTree(e.getValue());
            if (path.isEmpty()) {
                root.clear();
                if (value instanceof Map) root.putAll(asMap(value));
            } else {
                set(root, path.split("/"), 0, value);
            }
        }
        for (Registration reg : registrations) reg.refresh();
    }

    private static void set(Map<String, Object> node, String[] segs, int i, Object value) {
        String seg = segs[i];
        if (i == segs.length - 1) {
            if (value == null) node.remove(seg);
            else node.put(seg, value);
            return;
        }
        Object child = node.get(seg);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new HashMap<String, Object>();
            node.put(seg, child);
        }
        set(asMap(child), segs, i + 1, value);
        if (asMap(child).isEmpty()) node.remove(seg);
    }

    synchronized String pushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (i >= 0 && lastRand[i] == 63) lastRand[i--] = 0;
            if (i >= 0) lastRand[i]++;
        } else {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) lastRand[i] = random.nextInt(64);
        }
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) id[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRand[i]);
        return new String(id);
    }

    // ---- value conversion ----

    /** App values (maps, lists, numbers, objects) into tree nodes: maps of String keys, Long, Double, String, Boolean. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) return number(((Number) v).doubleValue(), v);
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) m.put(String.valueOf(e.getKey()), child);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof List) {
            Map<String, Object> m = new LinkedHashMap<>();
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) m.put(String.valueOf(i), list.get(i));
            return toTree(m);
        }
        // Other objects go through Gson's field serialization, so private fields are included and
        // @PropertyName and @Exclude are ignored, unlike Firebase, which maps public getters and
        // public fields.
        return fromJson(new Gson().toJsonTree(v));
    }

    private static Object number(double d, Object original) {
        if (original instanceof Long || original instanceof Integer || original instanceof Short || original instanceof Byte)
            return ((Number) original).longValue();
        return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
    }

    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            try {
                return Long.parseLong(p.getAsString());
            } catch (NumberFormatException ex) {
                return number(p.getAsDouble(), null);
            }
        }
        Map<String, Object> m = new HashMap<>();
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) m.put(String.valueOf(i), fromJson(e.getAsJsonArray().get(i)));
        } else {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) m.put(c.getKey(), fromJson(c.getValue()));
        }
        m.values().removeAll(Collections.singleton(null));
        return m.isEmpty() ? null : m;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<String, Object> e : asMap(node).entrySet()) m.put(e.getKey(), copy(e.getValue()));
        return m;
    }

    /** A tree node as the app sees it: HashMap for objects, ArrayList for maps keyed 0..n. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = asMap(node);
        int max = -1;
        for (String k : m.keySet()) {
            Integer i = asIndex(k);
            if (i == null) { max = Integer.MAX_VALUE; break; }
            max = Math.max(max, i);
        }
        if (max < 2 * m.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : m.entrySet()) list.set(Integer.parseInt(e.getKey()), toPlain(e.getValue()));
            return list;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), toPlain(e.getValue()));
        return out;
    }

    private static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) return null;
        for (char c : key.toCharArray()) if (c < '0' || c > '9') return null;
        return Integer.parseInt(key);
    }

    // ---- ordering ----

    /** Child keys in Firebase order: by the orderBy child's value if given, then integer keys numerically, then strings. */
    static List<String> orderedKeys(final Map<String, Object> m, final String orderBy) {
        List<String> keys = new ArrayList<>(m.keySet());
        Collections.sort(keys, (a, b) -> {
            if (orderBy != null) {
                int c = compareValues(childValue(m.get(a), orderBy), childValue(m.get(b), orderBy));
                if (c != 0) return c;
            }
            Integer ia = asIndex(a), ib = asIndex(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null || ib != null) return ia != null ? -1 : 1;
            return a.compareTo(b);
        });
        return keys;
    }

    static Object childValue(Object node, String child) {
        return node instanceof Map ? asMap(node).get(child) : null;
    }

    static int compareValues(Object a, Object b) {
        int r = rank(a) - rank(b);
        if (r != 0 || a == null || a instanceof Map) return r;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        return ((String) a).compareTo((String) b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    // ---- listeners ----

    void addValue(Query query, ValueEventListener listener, boolean once) {
        Objects.requireNonNull(listener, "listener");
        Registration reg = new Registration(query, listener, null);
        synchronized (this) {
            reg.last = query.node();
            if (!once) registrations.add(reg);
        }
        reg.deliverValue(reg.last);
    }

    void addChild(Query query, ChildEventListener listener) {
        Objects.requireNonNull(listener, "listener");
        Registration reg = new Registration(query, null, listener);
        synchronized (this) {
            reg.last = null;
            registrations.add(reg);
            reg.refresh();
        }
    }

    /**
     * Detaches the listener from every location and query it was added to, unlike Firebase, where
     * removeEventListener only detaches it from the query it is called on.
     */
    void remove(Object listener) {
        for (Registration reg : registrations) {
            if (reg.value == listener || reg.child == listener) {
                reg.active = false;
                registrations.remove(reg);
            }
        }
    }

    private final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        void refresh() {
            Object now = query.node();
            if (value != null) {
                if (!Objects.equals(now, last)) deliverValue(now);
                last = now;
                return;
            }
            Map<String, Object> before = last instanceof Map ? asMap(last) : Collections.<String, Object>emptyMap();
            Map<String, Object> after = now instanceof Map ? asMap(now) : Collections.<String, Object>emptyMap();
            String prev = null;
            // Only added, changed and removed events come out here; onChildMoved is never called,
            // unlike Firebase, which reports a child whose sort position changed.
            for (String key : orderedKeys(after, query.orderBy)) {
                if (!before.containsKey(key)) post(key, after.get(key), prev, 0);
                else if (!Objects.equals(before.get(key), after.get(key))) post(key, after.get(key), prev, 1);
                prev = key;
            }
            for (String key : before.keySet()) if (!after.containsKey(key)) post(key, before.get(key), null, 2);
            last = now;
        }

        /**
         * Value listeners here only ever get onDataChange, never onCancelled, unlike Firebase,
         * which calls onCancelled when a read is denied.
         */
        void deliverValue(final Object node) {
            main.post(() -> {
                if (active) value.onDataChange(new DataSnapshot(query.key(), node, query.orderBy));
            });
        }

        private void post(final String key, final Object node, final String prev, final int kind) {
            main.post(() -> {
                if (!active) return;
                DataSnapshot s = new DataSnapshot(key, node, null);
                if (kind == 0) child.onChildAdded(s, prev);
                else if (kind == 1) child.onChildChanged(s, prev);
                else child.onChildRemoved(s);
            });
        }
    }
}
