// Stand-in for the app's REST services: the v3 services (rcPost, rcPostComment, rcArticle, rcAgreement,
// rcLandRegistry, rcLocation, rcUser), the WordPress endpoints and the cloud functions.
package com.pelnorex.backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.pelnorex.backend.LocalBackend.Req;
import static com.pelnorex.backend.LocalBackend.bool;
import static com.pelnorex.backend.LocalBackend.contains;
import static com.pelnorex.backend.LocalBackend.csv;
import static com.pelnorex.backend.LocalBackend.list;
import static com.pelnorex.backend.LocalBackend.page;
import static com.pelnorex.backend.LocalBackend.range;
import static com.pelnorex.backend.LocalBackend.results;
import static com.pelnorex.backend.LocalBackend.sort;
import static com.pelnorex.backend.LocalBackend.status;
import static com.pelnorex.backend.LocalBackend.str;

final class V3Routes {
    private static final String[] LEVELS = {"bigestLevel", "regionLevel", "scopeLevel", "estateLevel", "buildingLevel"};
    private final Seed seed;

    V3Routes(Seed seed) {
        this.seed = seed;
    }

    // ---- G: /rcPost/v3/Posts ----

    Object posts(Req r) {
        if (r.seg.length > 3) {
            JsonObject p = seed.find("v3posts", "postId", r.seg(3));
            if (p == null) p = seed.find("v3posts", "id", r.seg(3));
            return page(p == null ? new ArrayList<JsonObject>() : Collections.singletonList(p), r, 15);
        }
        List<JsonObject> all = filterPosts(r);
        JsonObject o = page(all, r, 15);
        if (r.q("facets") != null) o.add("facets", facets(all, r));
        return o;
    }

    private List<JsonObject> filterPosts(Req r) {
        List<String> tags = csv(r.q("postTags")), users = csv(r.q("userIds")), recommends = csv(r.q("Recommends"));
        double[] bounds = bounds(r.q("bounds"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : seed.all("v3posts")) {
            if (!bool(p, "isActive") || ("true".equals(r.q("isPublic")) && !bool(p, "isPublished"))) continue;
            if (r.q("agreementType") != null && !r.q("agreementType").equals(str(p, "agreementType"))) continue;
            if (r.q("locationId") != null && !list(p, "publicLocationIds").contains(r.q("locationId"))) continue;
            if (r.q("postNo") != null && !r.q("postNo").equalsIgnoreCase(str(p, "postNo"))) continue;
            if (r.q("agreementId") != null && !r.q("agreementId").equals(str(p, "agreementId"))) continue;
            if (!recommends.isEmpty() && !recommends.contains(str(p, "postId"))) continue;
            if (!users.isEmpty() && Collections.disjoint(users, list(p, "userIds"))) continue;
            List<String> have = list(p, "postTags");
            have.addAll(list(p, "locationTags"));
            if (!have.containsAll(tags)) continue;
            String t = r.q("displayText");
            if (t != null && !(contains(str(p, "displayTextHk"), t) || contains(str(p, "displayTextEn"), t)
                    || contains(str(p, "mailAddressHk"), t) || contains(str(p, "mailAddressEn"), t) || contains(str(p, "locationFullPath"), t))) continue;
            if (bounds != null && !ListingRoutes.inBox(p, "publicLatitude", "publicLongitude", bounds)) continue;
            out.add(p);
        }
        out = range(out, "price", r.num("priceFrom"), r.num("priceTo"));
        out = range(out, "saleableArea", r.num("saleableAreaFrom"), r.num("saleableAreaTo"));
        out = range(out, "room", r.num("roomFrom"), r.num("roomTo"));
        String[] order = (r.q("orderBy") == null ? "overallDateModified desc" : r.q("orderBy")).trim().split("\\s+");
        String field = order[0].equalsIgnoreCase("saleableArea") ? "saleableArea" : order[0].equalsIgnoreCase("price") ? "price" : "overallDateModified";
        sort(out, field, order.length > 1 && order[1].equalsIgnoreCase("asc"));
        return out;
    }

    /** bounds=swLat,swLng|neLat,neLng as {south, west, north, east}. */
    private static double[] bounds(String v) {
        try {
            String[] c = v.split("[|,]");
            return new double[]{Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Counts the matching posts per location one level below locationId, or at the level the map zoom implies. */
    private JsonObject facets(List<JsonObject> posts, Req r) {
        int depth = 1;
        String at = r.q("locationId");
        if (at != null && seed.loc.containsKey(at)) depth = seed.path(at).size();
        else if (r.num("zoomLevel") != null) {
            double z = r.num("zoomLevel");
            depth = z < 12 ? 1 : z < 14 ? 2 : z < 16 ? 3 : 4;
        }
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject p : posts) {
            List<String> path = seed.path(str(p, "locationId"));
            count.merge(path.get(Math.min(depth, path.size() - 1)), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(count.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonObject f = new JsonObject();
        for (String l : LEVELS) f.add(l, new JsonArray());
        int limit = r.i("facetLimit", 99);
        for (Map.Entry<String, Integer> e : entries) {
            String type = str(seed.loc.get(e.getKey()), "locationTypeName");
            String level = type.equals("Area") ? "regionLevel" : type.equals("District") ? "scopeLevel" : type.equals("Estate") ? "estateLevel" : "buildingLevel";
            JsonArray a = f.getAsJsonArray(level);
            if (a.size() >= limit) continue;
            JsonObject o = new JsonObject();
            o.addProperty("referenceId", e.getKey());
            o.addProperty("description", seed.name(e.getKey(), false));
            o.addProperty("description_en", seed.name(e.getKey(), true));
            o.addProperty("count", e.getValue());
            o.add("data", seed.v3Location(e.getKey()));
            a.add(o);
        }
        return f;
    }

    // ---- H: comments ----

    Object comments(Req r) {
        final String pref = r.q("perferenceUserIds");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : seed.all("comments")) {
            if (!bool(c, "isActive") || !bool(c, "isApproved")) continue;
            if (r.q("agreementId") != null && !r.q("agreementId").equals(str(c, "agreementId"))) continue;
            JsonObject copy = c.deepCopy();
            copy.add("userInfo", seed.find("users", "userId", str(c, "userId")));
            out.add(copy);
        }
        sort(out, "dateCreated", false);
        out.sort((a, b) -> Boolean.compare(!str(a, "userId").equals(pref), !str(b, "userId").equals(pref)));
        return page(out, r, 15);
    }

    // ---- I: articles, W: WordPress ----

    Object articles(Req r) {
        if (r.is(2, "Categories")) return LocalBackend.whole(seed.all("categories"));
        List<String> cats = csv(r.q("categoryIds"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : seed.all("articles")) if (cats.isEmpty() || !Collections.disjoint(cats, list(a, "categoryIds"))) out.add(a);
        sort(out, "date", false);
        return page(out, r, 15);
    }

    private static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        return f.format(new Date(ms));
    }

    private static JsonObject rendered(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("rendered", v);
        return o;
    }

    private JsonObject wpPost(JsonObject a) {
        JsonObject o = new JsonObject(), emb = new JsonObject(), media = new JsonObject(), sizes = new JsonObject(), th = new JsonObject(), det = new JsonObject();
        o.addProperty("id", Long.parseLong(str(a, "articleId")));
        o.addProperty("date", date(a.get("date").getAsLong()));
        o.addProperty("date_gmt", date(a.get("date").getAsLong() - 8 * 3600000L));
        o.addProperty("link", str(a, "link"));
        o.addProperty("status", "publish");
        o.addProperty("type", "post");
        o.add("title", rendered(str(a, "title")));
        o.add("content", rendered(str(a, "content")));
        o.add("excerpt", rendered(str(a, "excerpt")));
        JsonArray catIds = new JsonArray(), cats = new JsonArray(), tags = new JsonArray(), terms = new JsonArray();
        for (String c : list(a, "categoryIds")) {
            catIds.add(Long.parseLong(c));
            JsonObject t = new JsonObject();
            t.addProperty("id", Long.parseLong(c));
            t.addProperty("name", str(seed.find("categories", "categoryId", c), "categoryName"));
            cats.add(t);
        }
        for (String n : list(a, "tagNames")) {
            JsonObject t = new JsonObject();
            t.addProperty("name", n);
            tags.add(t);
        }
        o.add("categories", catIds);
        terms.add(cats);
        terms.add(tags);
        th.addProperty("source_url", str(a, "thumbnailPath"));
        sizes.add("thumbnail", th);
        det.add("sizes", sizes);
        media.add("media_details", det);
        media.addProperty("source_url", str(a, "mediaLarge"));
        JsonArray fm = new JsonArray();
        fm.add(media);
        emb.add("wp:featuredmedia", fm);
        emb.add("wp:term", terms);
        // WordPress adds _embedded, with the featured media and the terms, only when the request
        // carries _embed; this stub always adds it, built from the seed article, whatever the
        // query holds.
        o.add("_embedded", emb);
        return o;
    }

    Object wordpress(Req r) {
        String kind = r.seg(3) == null ? "" : r.seg(3).toLowerCase(Locale.ROOT);
        // WordPress pages its categories (ten per page by default, per_page up to 100) and gives
        // each one more fields, such as count, description, parent and taxonomy; this stub returns
        // every matching category in one array, with only id, name, slug and link.
        if (kind.equals("categories")) {
            JsonArray out = new JsonArray();
            for (JsonObject c : seed.all("categories")) {
                if (r.q("slug") != null && !r.q("slug").equalsIgnoreCase(str(c, "slug"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(str(c, "categoryId")));
                o.addProperty("name", str(c, "categoryName"));
                o.addProperty("slug", str(c, "slug"));
                o.addProperty("link", "https://articles.example/category/" + str(c, "slug") + "/");
                out.add(o);
            }
            return out;
        }
        if (!kind.equals("posts")) return null;
        if (r.seg(4) != null) {
            JsonObject a = seed.find("articles", "articleId", r.seg(4));
            return a == null ? LocalBackend.status(404, "Invalid post ID.") : wpPost(a);
        }
        List<String> cats = csv(r.q("categories"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : seed.all("articles")) if (cats.isEmpty() || !Collections.disjoint(cats, list(a, "categoryIds"))) found.add(a);
        sort(found, "date", false);
        // WordPress reads per_page (default 10, at most 100) and answers 400 for a page below 1 or
        // past the last page; this stub always uses ten per page and ignores per_page. It also
        // treats any page below 1 as page 1 and returns an empty array past the end, so page 0
        // gives the first ten posts and page 5 of 12 posts gives an empty list.
        int per = 10, from = (Math.max(1, r.i("page", 1)) - 1) * per;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + per); i++) out.add(wpPost(found.get(i)));
        return out;
    }

    // ---- J, K: agreements and land-registry orders ----

    Object agreementLookup(Req r) {
        String no = r.q("agreementNo");
        Long to = r.num("dateTo") == null ? null : r.num("dateTo").longValue();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : seed.all("agreements")) {
            if (no == null || !no.equalsIgnoreCase(str(a, "agreementNo"))) continue;
            if (to != null && !date(to).substring(0, 10).equals(date(a.get("dateTo").getAsLong()).substring(0, 10))) continue;
            out.add(a);
        }
        return page(out, r, 15);
    }

    Object landOrder(Req r) {
        JsonObject o = seed.find("landOrders", "orderId", r.seg(3));
        List<JsonObject> out = new ArrayList<>();
        if (o != null && str(o, "password").equals(r.q("password"))) {
            o = o.deepCopy();
            o.remove("password");
            out.add(o);
        }
        return results(out);
    }

    // ---- F: locations ----

    Object locations(Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (r.is(3, "suggest")) {
            String t = r.q("searchText");
            for (String id : seed.loc.keySet()) {
                JsonObject l = seed.loc.get(id);
                String hit = contains(str(l, "hk"), t) ? str(l, "hk") : contains(str(l, "en"), t) ? str(l, "en") : contains(str(l, "address1"), t) ? str(l, "address1") : null;
                if (hit == null || id.equals(Seed.ROOT)) continue;
                JsonObject o = seed.v3Location(id);
                o.addProperty("matchedSuggestion", hit);
                out.add(o);
            }
            return page(out, r, 30);
        }
        if (r.q("zoneId") != null) {
            for (JsonObject l : seed.loc.values())
                if ("District".equals(str(l, "locationTypeName")) && r.q("zoneId").equals(str(l, "zoneId"))) out.add(seed.v3Location(str(l, "locationId")));
            return LocalBackend.whole(out);
        }
        String at = r.q("locationId") == null ? Seed.ROOT : r.q("locationId");
        for (String c : seed.children.getOrDefault(at.equals("0") ? Seed.ROOT : at, new ArrayList<String>())) out.add(seed.v3Location(c));
        return page(out, r, 15);
    }

    // ---- E2-E5: users and branches ----

    Object users(Req r) {
        boolean branches = r.is(2, "Branches");
        if (r.seg.length > 3) {
            JsonObject o = branches ? seed.find("branches", "branchCode", r.seg(3)) : seed.find("users", "userId", r.seg(3));
            return page(o == null ? new ArrayList<JsonObject>() : Collections.singletonList(o), r, 15);
        }
        if (!branches) return page(seed.users(csv(r.q("roleGroupIds")), csv(r.q("gradeName"))), r, 15);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : seed.all("branches"))
            if (bool(b, "isActive") && seed.under(str(b, "businessRegionLocationId"), r.q("locationId"))) out.add(b);
        return page(out, r, 15);
    }

    // ---- M: cloud functions (search history, agreement subscription, topic subscriptions) ----

    Object functions(Req r) {
        String s0 = r.seg(0).toLowerCase(Locale.ROOT);
        JsonObject body = r.json();
        if (s0.equals("searchhistory")) {
            if (!r.method.equals("POST")) return null;
            if (str(body, "userId") == null || !body.has("searchQuery")) return status(400, "userId and searchQuery are required.");
            JsonObject h = new JsonObject();
            long now = System.currentTimeMillis();
            h.addProperty("userId", str(body, "userId"));
            h.addProperty("resourceType", str(body, "resourceType"));
            h.addProperty("searchDate", now);
            h.add("searchQuery", body.get("searchQuery"));
            JsonObject q = body.getAsJsonObject("searchQuery");
            String loc = str(q, "locationId") != null ? seed.name(str(q, "locationId"), "EN".equals(str(q, "language"))) : str(q, "displayText");
            h.addProperty("historyDisplayText", loc == null ? "" : loc);
            // like the real function, it keeps the searched place under the user in the database
            if (str(q, "locationId") != null) {
                HashMap<String, Object> record = new HashMap<>();
                record.put("searchDate", now);
                record.put("resourceType", str(body, "resourceType"));
                FirebaseDatabase.getInstance().getReference("users/" + str(body, "userId") + "/searchHistory/" + str(q, "locationId")).setValue(record);
            }
            return page(Collections.singletonList(h), r, 15);
        }
        if (s0.equals("agreements")) {
            String user = str(body, "userId"), no = str(body, "agreementNo");
            if (user == null || no == null) return status(400, "userId and agreementNo are required.");
            synchronized (seed.agreementSubscribers) {
                List<String> subs = seed.agreementSubscribers.computeIfAbsent(no, k -> new ArrayList<>());
                if (subs.contains(user)) return status(403, "Agreement already subscribed.");
                if (subs.size() >= 3) return status(403, "Agreement subscribed by 3 users.");
                subs.add(user);
            }
            // The real function also records the subscription in the Realtime Database, where the agreement list reads it.
            String key = String.valueOf(str(body, "agreementId")).replace(".", "_");
            Map<String, Object> db = new HashMap<>();
            db.put("users/" + user + "/agreements/" + key, true);
            String rec = "agreements/" + key + "/";
            for (String k : new String[]{"agreementNo", "agreementDescription", "agreementDescriptionEn"}) db.put(rec + k, str(body, k));
            if (str(body, "dateTo") != null) db.put(rec + "dateTo", body.get("dateTo").getAsLong());
            db.put(rec + "updateDate", System.currentTimeMillis());
            db.put(rec + "agent/agentId", str(body, "agentId"));
            db.put(rec + "ownership/ownershipId", str(body, "ownershipId"));
            db.put(rec + "post/postId", str(body, "postId"));
            db.put(rec + "post/postImageUrl", str(body, "postImageUrl"));
            db.put(rec + "users/" + user, user);
            FirebaseDatabase.getInstance().getReference().updateChildren(db);
            return status(200, "Agreement subscribed.");
        }
        return subscriptions(r, body);
    }

    private Object subscriptions(Req r, JsonObject body) {
        if (r.seg.length >= 4 && r.is(3, "messages")) {
            String type = r.seg(1), topic = r.seg(2);
            List<JsonObject> found = new ArrayList<>(), all = seed.all("subscriptionMessages");
            // like the real function, it also serves the messages kept in the database under the topic, keyed by id
            DataSnapshot kept = FirebaseDatabase.getInstance().getReference("subscription/messages/" + type + "/" + topic.replace(".", "_")).get().getResult();
            Gson gson = new Gson();
            for (DataSnapshot k : kept.getChildren()) {
                JsonObject m = gson.toJsonTree(k.getValue()).getAsJsonObject();
                m.addProperty("id", k.getKey());
                m.addProperty("type", type);
                m.addProperty("topicId", topic);
                all.add(m);
            }
            for (JsonObject m : all) {
                List<String> tags = list(m, "searchTags");
                if (!type.equalsIgnoreCase(str(m, "type")) || !topic.equals(str(m, "topicId"))) continue;
                if ((r.q("postType") != null && !tags.contains(r.q("postType"))) || (r.q("subscriptionType") != null && !tags.contains(r.q("subscriptionType")))) continue;
                found.add(m);
            }
            sort(found, "createdate", false);
            JsonObject o = page(found, r, 15);
            JsonArray res = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("results")) {
                JsonObject m = e.getAsJsonObject().deepCopy(), wrap = new JsonObject();
                String id = str(m, "id");
                m.remove("id");
                m.remove("type");
                m.remove("topicId");
                JsonObject add = m.getAsJsonObject("additionalData");
                if (!add.has("post")) add.add("post", seed.find("v3posts", "postId", str(add, "postId")));
                wrap.add(id, m);
                res.add(wrap);
            }
            o.add("results", res);
            return o;
        }
        String user = r.method.equals("POST") ? str(body, "userId") : r.q("userId");
        if (user == null) return status(400, "userId is required.");
        JsonObject subs;
        synchronized (seed.userSubscriptions) {
            subs = seed.userSubscriptions.computeIfAbsent(user, k -> {
                JsonObject o = new JsonObject();
                for (String t : new String[]{"location", "post", "development", "agreement"}) o.add(t, new JsonObject());
                return o;
            });
            if (r.method.equals("POST")) {
                String type = str(body, "type"), topic = str(body, "topicId");
                if (type == null || topic == null || !subs.has(type)) return status(400, "type and topicId are required.");
                boolean on = !body.has("subscribe") || body.get("subscribe").getAsBoolean();
                if (on) subs.getAsJsonObject(type).addProperty(topic, true);
                else subs.getAsJsonObject(type).remove(topic);
                channelRecord(type, topic);
                JsonObject o = results(Collections.singletonList(subs.deepCopy()));
                o.addProperty("responseMsg", on ? "subscribed" : "unsubscribed");
                o.addProperty("topic", type + "_" + topic);
                return o;
            }
            return results(Collections.singletonList(subs.deepCopy()));
        }
    }

    /**
     * Like the real function, keeps the topic's record in the Realtime Database, where the app reads its name and
     * subscriber count: subscription/channels/<type>/<topic> ('.' as '_'), named from the seed (a post by its place).
     */
    private void channelRecord(String type, String topic) {
        long count = 0;
        for (JsonObject s : seed.userSubscriptions.values()) if (s.getAsJsonObject(type).has(topic)) count++;
        JsonObject post = type.equals("post") ? seed.find("v3posts", "postId", topic) : null;
        String place = post != null ? str(post, "locationId") : topic, name = seed.pathText(place, false, "\\");
        String rec = "subscription/channels/" + type + "/" + topic.replace(".", "_") + "/";
        Map<String, Object> db = new HashMap<>();
        db.put(rec + "subscribeCount", count);
        if (!name.isEmpty()) {
            db.put(rec + "displayName", name);
            db.put(rec + "displayNames/hk", name);
            db.put(rec + "displayNames/en", seed.pathText(place, true, "\\"));
        }
        FirebaseDatabase.getInstance().getReference().updateChildren(db);
    }
}
