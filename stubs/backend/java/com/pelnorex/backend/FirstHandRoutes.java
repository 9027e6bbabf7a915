// Stand-in for the app's REST services: first-hand developments, their messages and attachments
// (/rcDevelopment/v2, /rcDevelopmentAttachment/v2) and the host members query (POST /rcUser/v2/Users).
package com.pelnorex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.pelnorex.backend.LocalBackend.Req;
import static com.pelnorex.backend.LocalBackend.bool;
import static com.pelnorex.backend.LocalBackend.contains;
import static com.pelnorex.backend.LocalBackend.csv;
import static com.pelnorex.backend.LocalBackend.page;
import static com.pelnorex.backend.LocalBackend.sort;
import static com.pelnorex.backend.LocalBackend.str;

final class FirstHandRoutes {
    private final Seed seed;

    FirstHandRoutes(Seed seed) {
        this.seed = seed;
    }

    Object route(Req r) {
        if (r.is(0, "rcDevelopmentAttachment")) return attachments(r);
        String kind = r.seg(2) == null ? "" : r.seg(2).toLowerCase(Locale.ROOT), id = r.seg(3);
        if (kind.equals("developments")) {
            if (id == null) return developments(r);
            if (id.equalsIgnoreCase("suggest")) return suggest(r);
            JsonObject d = seed.find("firstHands", "developmentId", id);
            if (d != null) {
                d = d.deepCopy();
                JsonArray msgs = new JsonArray();
                for (JsonObject m : messagesOf(d.get("developmentId").getAsString(), null, null)) msgs.add(withAttachments(m));
                d.add("messages", msgs);
            }
            return page(d == null ? new ArrayList<JsonObject>() : Collections.singletonList(d), r, 15);
        }
        if (kind.equals("messages")) {
            if (id == null || id.equalsIgnoreCase("query")) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : messagesOf(r.q("developmentId"), r.q("categoryId"), r.q("searchText"))) out.add(withAttachments(m));
                return page(out, r, 15);
            }
            JsonObject m = seed.find("messages", "messageId", id);
            return page(m == null ? new ArrayList<JsonObject>() : Collections.singletonList(withAttachments(m)), 0, 0);
        }
        return null;
    }

    private boolean visible(JsonObject d, Req r) {
        return (!"true".equals(r.q("isActive")) || bool(d, "isActive")) && (!"true".equals(r.q("allowPublic")) || bool(d, "allowPublic"));
    }

    private Object developments(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : seed.all("firstHands"))
            if (visible(d, r) && (r.q("zoneId") == null || r.q("zoneId").equals(str(d, "zoneId")))) out.add(d);
        sort(out, "createDate", false);
        if (!"true".equals(r.q("isSummarize"))) return page(out, r, 15);
        int per = r.i("limit", 3);
        List<JsonObject> sum = new ArrayList<>();
        for (int z = 1; z <= 4; z++) {
            int n = 0;
            for (JsonObject d : out) if (String.valueOf(z).equals(str(d, "zoneId")) && n++ < per) sum.add(d);
        }
        JsonObject o = LocalBackend.whole(sum);
        o.addProperty("pageSize", per);
        return o;
    }

    private Object suggest(Req r) {
        String t = r.q("searchText");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : seed.all("firstHands")) {
            if (!visible(d, r) || t == null) continue;
            for (String k : new String[]{"displayName", "chiName", "engName", "displayAddress", "chiAddress", "engAddress"})
                if (contains(str(d, k), t)) {
                    out.add(d);
                    break;
                }
        }
        return page(out, r, 15);
    }

    private List<JsonObject> messagesOf(String developmentId, String categoryId, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : seed.all("messages")) {
            if (!bool(m, "isActive")) continue;
            if (developmentId != null && !developmentId.equals(str(m, "developmentId"))) continue;
            if (categoryId != null && !categoryId.equals(str(m, "categoryId"))) continue;
            if (text != null && !(contains(str(m, "subject"), text) || contains(str(m, "messageContent"), text) || contains(str(m, "displayName"), text))) continue;
            out.add(m);
        }
        sort(out, "createDate", false);
        return out;
    }

    private JsonObject withAttachments(JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonArray a = new JsonArray();
        for (JsonObject x : seed.all("attachments")) if (str(m, "messageId").equals(str(x, "messageId"))) a.add(x);
        o.add("attachments", a);
        o.addProperty("totalAttachments", a.size());
        return o;
    }

    private Object attachments(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : seed.all("attachments")) {
            if (!visible(a, r)) continue;
            if (r.q("developmentId") != null && !r.q("developmentId").equals(str(a, "developmentId"))) continue;
            if (r.q("categoryId") != null && !r.q("categoryId").equals(str(a, "categoryId"))) continue;
            out.add(a);
        }
        sort(out, "attachmentId", false);
        return page(out, r, 15);
    }

    /** E1: users in the given role groups whose grade is listed in GradeName, in random order when asked. */
    Object hostMembers(Req r) {
        JsonObject b = r.json();
        List<String> grades = csv(str(b, "GradeName")), groups = new ArrayList<>();
        if (b.has("roleGroupIds") && b.get("roleGroupIds").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("roleGroupIds")) groups.add(e.getAsString());
        List<JsonObject> out = seed.users(groups, grades);
        if (b.has("needRandomOrder") && b.get("needRandomOrder").getAsBoolean()) Collections.shuffle(out);
        int limit = b.has("Limit") ? b.get("Limit").getAsInt() : 15;
        if (out.size() > limit) out = out.subList(0, limit);
        return LocalBackend.whole(out);
    }
}
