// Stand-in for the app's REST services (listing, v3, cloud-function, WordPress and token endpoints):
// a small local HTTP server that answers every call from the seed data in backend-seed.json.
package com.pelnorex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves every request on a loopback JDK HttpServer with a four-thread pool, parsing it into a Req
 * and dispatching on the first path segment to route objects that share one Seed. Before that
 * switch, a last segment with an image extension gets the same generated 8x8 grey PNG, and one
 * ending in .pdf gets a fixed one-page PDF. A route may return a JSON element, bytes, a string or
 * a Reply with its own status and type; null becomes 404 and a runtime exception becomes 500. JSON
 * is deep-copied before localize strips the "_en" keys, so the shared seed keeps them, and the CDN
 * prefix is rewritten to the request's Host.
 */
public final class LocalBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String CDN = "https://cdn.example";
    private static byte[] png;
    private static final byte[] PDF = ("%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 72 72]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    private final HttpServer server;
    final Seed seed;
    final ListingRoutes listing;
    final V3Routes v3;
    final FirstHandRoutes firstHand;

    private LocalBackend(int port) throws IOException {
        seed = Seed.load();
        listing = new ListingRoutes(seed);
        v3 = new V3Routes(seed);
        firstHand = new FirstHandRoutes(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static LocalBackend start(int port) throws IOException {
        return new LocalBackend(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        LocalBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Local backend on http://127.0.0.1:" + b.getPort());
        Thread.currentThread().join();
    }

    /** One parsed request: method, decoded path segments, query (keys lower-cased, split on '?' and '&'), body. */
    static final class Req {
        final String method, base, body;
        final String[] seg;
        final Map<String, List<String>> q = new HashMap<>();

        Req(String method, String rawPath, String rawQuery, String body, String host) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.body = body;
            this.base = "http://" + (host == null ? "127.0.0.1" : host);
            List<String> s = new ArrayList<>();
            for (String p : rawPath.split("/")) if (p.length() > 0) s.add(dec(p, false));
            seg = s.toArray(new String[0]);
            if (rawQuery != null) for (String kv : rawQuery.split("[?&]")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = (i < 0 ? kv : kv.substring(0, i)).toLowerCase(Locale.ROOT);
                q.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1), true));
            }
        }

        static String dec(String v, boolean plus) {
            try {
                return URLDecoder.decode(plus ? v : v.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return v;
            }
        }

        /** Last value of a case-insensitive key; null when absent, empty or the literal "null". */
        String q(String k) {
            List<String> v = q.get(k.toLowerCase(Locale.ROOT));
            String s = v == null ? null : v.get(v.size() - 1).trim();
            return s == null || s.isEmpty() || s.equals("null") ? null : s;
        }

        Double num(String k) {
            try {
                return q(k) == null ? null : Double.valueOf(q(k).replace(",", ""));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int i(String k, int def) {
            Double d = num(k);
            return d == null ? def : d.intValue();
        }

        boolean en() {
            return "EN".equalsIgnoreCase(q("language"));
        }

        String seg(int i) {
            return i < seg.length ? seg[i] : null;
        }

        boolean is(int i, String name) {
            return i < seg.length && seg[i].equalsIgnoreCase(name);
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }
    }

    /** A reply with a status other than 200, or a non-JSON body. */
    static final class Reply {
        final int status;
        final Object body;
        final String type;

        Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static Reply status(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("responseMsg", msg);
        return new Reply(code, o, null);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    new String(bo.toByteArray(), StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Host"));
            Object res;
            try {
                res = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = status(500, String.valueOf(e));
            }
            if (res == null) res = status(404, "Not found");
            int code = 200;
            String type = "application/json; charset=utf-8";
            if (res instanceof Reply) {
                code = ((Reply) res).status;
                if (((Reply) res).type != null) type = ((Reply) res).type;
                res = ((Reply) res).body;
            }
            byte[] out;
            if (res instanceof byte[]) out = (byte[]) res;
            else if (res instanceof String) out = ((String) res).getBytes(StandardCharsets.UTF_8);
            else {
                JsonElement e = ((JsonElement) res).deepCopy();
                localize(e, r.en());
                out = GSON.toJson(e).replace(CDN, r.base).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            if (out.length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) {
        String last = r.seg.length == 0 ? "" : r.seg[r.seg.length - 1].toLowerCase(Locale.ROOT);
        if (last.matches(".*\\.(png|jpe?g|gif|webp)")) return new Reply(200, placeholderPng(), "image/png");
        if (last.endsWith(".pdf")) return new Reply(200, PDF, "application/pdf");
        String s0 = r.seg.length == 0 ? "" : r.seg[0].toLowerCase(Locale.ROOT);
        switch (s0) {
            case "res":
                return r.is(1, "rccommander") ? listing.commander(r) : listing.rcdata(r);
            case "rctransaction":
            case "rcpost":
                if (r.is(1, "enquiry") || r.is(0, "rctransaction")) return listing.port2100(r);
                return v3.posts(r);
            case "rcvrproperty":
                return listing.vr(r);
            case "rcfollow":
                return listing.follow(r);
            case "oauth":
                return listing.token(r);
            case "rcdevelopment":
            case "rcdevelopmentattachment":
                return firstHand.route(r);
            case "rcuser":
                return r.method.equals("POST") && r.seg.length == 3 ? firstHand.hostMembers(r) : v3.users(r);
            case "rclocation":
                return v3.locations(r);
            case "rcpostcomment":
                return v3.comments(r);
            case "rcarticle":
                return v3.articles(r);
            case "rcagreement":
                return v3.agreementLookup(r);
            case "rclandregistry":
                return v3.landOrder(r);
            case "wp-json":
                return v3.wordpress(r);
            case "searchhistory":
            case "agreements":
            case "subscriptions":
                return v3.functions(r);
            default:
                return null;
        }
    }

    static synchronized byte[] placeholderPng() {
        if (png == null) try {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0xB0B8C0);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            png = bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png;
    }

    /** Picks the language: "x_en" replaces "x" when English is asked; the "_en" keys never go out. */
    static void localize(JsonElement e, boolean en) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) localize(c, en);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            if (k.endsWith("_en")) {
                JsonElement v = o.remove(k);
                if (en && !v.isJsonNull()) o.add(k.substring(0, k.length() - 3), v);
            } else localize(o.get(k), en);
        }
    }

    // ---- small JSON helpers shared by the routes ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || e.isJsonNull() ? Double.NaN : e.getAsDouble();
        } catch (RuntimeException x) {
            return Double.NaN;
        }
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonArray strs(String... v) {
        JsonArray a = new JsonArray();
        for (String s : v) a.add(new JsonPrimitive(s));
        return a;
    }

    static List<String> list(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        return l;
    }

    static List<String> csv(String v) {
        List<String> l = new ArrayList<>();
        if (v != null) for (String s : v.split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    /** Keeps items whose numeric field lies within [from, to]; a null bound is open. */
    static List<JsonObject> range(List<JsonObject> in, String field, Double from, Double to) {
        if (from == null && to == null) return in;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            double v = dbl(o, field);
            if (Double.isNaN(v) || (from != null && v < from) || (to != null && v > to)) continue;
            out.add(o);
        }
        return out;
    }

    /** Sorts by a field, numbers numerically and anything else as text; missing values go last. */
    static void sort(List<JsonObject> l, final String field, boolean asc) {
        Comparator<JsonObject> c = (a, b) -> {
            double x = dbl(a, field), y = dbl(b, field);
            if (!Double.isNaN(x) && !Double.isNaN(y)) return Double.compare(x, y);
            String p = str(a, field), q = str(b, field);
            if (p == null || q == null) return p == null ? (q == null ? 0 : 1) : -1;
            return p.compareTo(q);
        };
        l.sort(asc ? c : c.reversed());
    }

    /** Paging shared by the legacy and v3 lists: offset/limit in, start/end/page/numPages/canRequestMore out. */
    static JsonObject page(List<? extends JsonElement> all, Req r, int defLimit) {
        return page(all, Math.max(0, r.i("offset", 0)), r.i("limit", defLimit));
    }

    /** Everything in one page (lists the client never pages). */
    static JsonObject whole(List<? extends JsonElement> all) {
        return page(all, 0, 0);
    }

    static JsonObject page(List<? extends JsonElement> all, int offset, int limit) {
        if (limit <= 0 || limit > 100000) limit = Math.max(all.size(), 1);
        int total = all.size();
        List<? extends JsonElement> sub = offset >= total ? new ArrayList<JsonElement>() : all.subList(offset, Math.min(total, offset + limit));
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("version", "1");
        o.addProperty("totalResult", total);
        o.addProperty("total", total);
        o.addProperty("start", offset);
        o.addProperty("end", offset + sub.size() - 1);
        o.addProperty("page", offset / limit + 1);
        o.addProperty("numPages", (total + limit - 1) / limit);
        o.addProperty("pageSize", limit);
        o.addProperty("zoom", 0);
        o.addProperty("canRequestMore", offset + sub.size() < total);
        o.add("results", arr(sub));
        return o;
    }

    static JsonObject results(List<? extends JsonElement> items) {
        JsonObject o = new JsonObject();
        o.add("results", arr(items));
        o.addProperty("total", items.size());
        o.addProperty("totalResult", items.size());
        return o;
    }

    static boolean contains(String hay, String needle) {
        return hay != null && needle != null && hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }
}
