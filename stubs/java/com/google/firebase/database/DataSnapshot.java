// Stand-in for Firebase Realtime Database: an immutable copy of the data at a location; getValue(Class) maps it into app objects through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;
    private final String orderBy;

    DataSnapshot(String key, Object node, String orderBy) {
        this.key = key;
        this.node = node;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    /** HashMap, ArrayList, Long, Double, String, Boolean or null, as Firebase gives them. */
    public Object getValue() {
        return FirebaseDatabase.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        if (node == null) return null;
        Gson gson = new Gson();
        // Gson maps by field names and ignores getters, setters and Firebase's @PropertyName and
        // @Exclude, which the library's mapper honours. A mismatched type raises Gson's
        // JsonSyntaxException rather than the library's DatabaseException.
        T result = gson.fromJson(gson.toJsonTree(getValue()), valueType);
        return valueType.cast(fix(result, valueType, new IdentityHashMap<Object, Boolean>()));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            Map<String, Object> m = FirebaseDatabase.asMap(node);
            for (String k : FirebaseDatabase.orderedKeys(m, orderBy)) children.add(new DataSnapshot(k, m.get(k), null));
        }
        return children;
    }

    /** Gson reads untyped slots (declared Object) as Double and LinkedTreeMap; Firebase gives Long for whole numbers and HashMap. */
    @SuppressWarnings("unchecked")
    private static Object fix(Object o, Type type, IdentityHashMap<Object, Boolean> seen) {
        boolean untyped = !(type instanceof Class || type instanceof ParameterizedType) || type == Object.class;
        if (o instanceof Double && untyped) {
            double d = (Double) o;
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : o;
        }
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o.getClass().isEnum()
                || seen.put(o, true) != null) return o;
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (o instanceof Map) {
            Map<Object, Object> m = (Map<Object, Object>) o;
            for (Map.Entry<Object, Object> e : m.entrySet()) e.setValue(fix(e.getValue(), args == null ? Object.class : args[1], seen));
            return o instanceof LinkedTreeMap && untyped ? new HashMap<>(m) : o;
        }
        if (o instanceof List) {
            for (ListIterator<Object> it = ((List<Object>) o).listIterator(); it.hasNext(); ) {
                Object v = it.next();
                Object f = fix(v, args == null ? Object.class : args[0], seen);
                if (f != v) it.set(f);
            }
            return o;
        }
        if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            for (int i = 0; i < a.length; i++) a[i] = fix(a[i], a.getClass().getComponentType(), seen);
            return o;
        }
        if (o.getClass().getName().startsWith("java")) return o;
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    Object fixed = fix(v, f.getGenericType(), seen);
                    if (fixed != v) f.set(o, fixed);
                } catch (Exception ignored) {
                }
            }
        }
        return o;
    }
}
