// Stand-in for the app's REST services: the data store of the local backend. It loads backend-seed.json,
// fills in the fields that follow from other records (location texts, paths, images) and keeps the subscriptions made.
package com.pelnorex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.pelnorex.backend.LocalBackend.CDN;
import static com.pelnorex.backend.LocalBackend.dbl;
import static com.pelnorex.backend.LocalBackend.str;
import static com.pelnorex.backend.LocalBackend.strs;

/**
 * Reads backend-seed.json from the class path, indexes locations by id and their children by
 * parent id, then adds derived fields to each post, v3 post and transaction and counts each
 * agent's posts. The put helper writes a field only when the record lacks it and the value is
 * non-null, so values already in the seed win over derived ones. The location helpers follow
 * parentId links up from a location to build root-first id paths, names and address texts, and the
 * ROOT id is left out of the text paths. Derived areas and unit prices come from fixed multipliers
 * applied to the seed's saleable area and prices.
 */
final class Seed {
    static final String ROOT = "cc5d58f7-5de0-43ab-9724-e99203ebdffa";
    final JsonObject raw;
    final Map<String, JsonObject> loc = new LinkedHashMap<>();
    final Map<String, List<String>> children = new LinkedHashMap<>();
    /** Subscriptions made by clients, kept in memory for the life of the server. */
    final Map<String, List<String>> agreementSubscribers = new LinkedHashMap<>();
    final Map<String, JsonObject> userSubscriptions = new LinkedHashMap<>();

    private Seed(JsonObject raw) {
        this.raw = raw;
        for (JsonObject l : all("locations")) {
            loc.put(str(l, "locationId"), l);
            String p = str(l, "parentId");
            if (p != null) children.computeIfAbsent(p, k -> new ArrayList<>()).add(str(l, "locationId"));
        }
        for (JsonObject p : all("posts")) enrichPost(p);
        for (JsonObject p : all("v3posts")) enrichV3Post(p);
        for (JsonObject t : all("transactions")) enrichTransaction(t);
        for (JsonObject a : all("agents")) {
            int n = 0;
            for (JsonObject p : all("posts")) if (str(a, "agentId").equals(str(p, "agentId"))) n++;
            a.addProperty("noOfPost", n);
        }
    }

    static Seed load() {
        try (Reader rd = new InputStreamReader(Seed.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)) {
            return new Seed(new JsonParser().parse(rd).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend-seed.json from the class path", e);
        }
    }

    /** The live list of a seed section (posted items are added to it). */
    List<JsonObject> all(String section) {
        JsonElement e = raw.get(section);
        List<JsonObject> l = new ArrayList<>();
        if (e != null) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsJsonObject());
        return l;
    }

    JsonObject find(String section, String key, String value) {
        if (value != null) for (JsonObject o : all(section)) if (value.equals(str(o, key))) return o;
        return null;
    }

    /** Users in any of the role groups and with one of the grades (case-insensitive); an empty list matches all. */
    List<JsonObject> users(List<String> groups, List<String> grades) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : all("users")) {
            if (!groups.isEmpty() && Collections.disjoint(groups, LocalBackend.list(u, "roleGroupIds"))) continue;
            String grade = str(u, "gradeName");
            if (!grades.isEmpty() && grades.stream().noneMatch(g -> g.equalsIgnoreCase(grade))) continue;
            out.add(u);
        }
        return out;
    }

    // ---- location tree ----

    /** Ids from the root down to id itself; empty for an unknown id. */
    List<String> path(String id) {
        List<String> p = new ArrayList<>();
        for (JsonObject l = loc.get(id); l != null; l = loc.get(str(l, "parentId"))) p.add(0, str(l, "locationId"));
        return p;
    }

    /** True when id lies under ancestor (or is it); "0", "ROOT" and null mean everything. */
    boolean under(String id, String ancestor) {
        return ancestor == null || ancestor.equals("0") || ancestor.equals(ROOT) || path(id).contains(ancestor);
    }

    List<String> descendants(String id) {
        List<String> out = new ArrayList<>();
        for (String c : children.getOrDefault(id, Collections.<String>emptyList())) {
            out.add(c);
            out.addAll(descendants(c));
        }
        return out;
    }

    JsonObject ancestorOfType(String id, String type) {
        for (String p : path(id)) if (type.equals(str(loc.get(p), "locationTypeName"))) return loc.get(p);
        return null;
    }

    String name(String id, boolean en) {
        JsonObject l = loc.get(id);
        return l == null ? "" : str(l, en ? "en" : "hk");
    }

    String pathText(String id, boolean en, String sep) {
        StringBuilder b = new StringBuilder();
        for (String p : path(id)) if (!p.equals(ROOT)) b.append(b.length() > 0 ? sep : "").append(name(p, en));
        return b.toString();
    }

    /** v3 LocationObject. */
    JsonObject v3Location(String id) {
        JsonObject l = loc.get(id), o = new JsonObject();
        if (l == null) return null;
        o.addProperty("locationId", id);
        o.addProperty("parentId", str(l, "parentId"));
        o.addProperty("locationTypeName", str(l, "locationTypeName"));
        o.addProperty("zoneId", l.get("zoneId").getAsInt());
        o.addProperty("displayText", str(l, "hk"));
        o.addProperty("displayText_en", str(l, "en"));
        o.addProperty("address1", str(l, "address1") == null ? str(l, "hk") : str(l, "address1"));
        o.addProperty("address1_en", str(l, "address1") == null ? str(l, "en") : str(l, "address1_en"));
        o.addProperty("address2", pathText(str(l, "parentId"), false, " "));
        o.addProperty("address2_en", pathText(str(l, "parentId"), true, ", "));
        JsonObject t = new JsonObject();
        t.addProperty("hk", str(l, "hk"));
        t.addProperty("en", str(l, "en"));
        o.add("displayTexts", t);
        JsonObject g = new JsonObject();
        g.addProperty("latitude", dbl(l, "lat"));
        g.addProperty("longitude", dbl(l, "lng"));
        g.addProperty("isEmpty", false);
        o.add("geographyPoint", g);
        List<String> ids = path(id);
        JsonArray hk = new JsonArray(), en = new JsonArray();
        for (String p : ids) {
            hk.add(name(p, false));
            en.add(name(p, true));
        }
        o.add("pathIds", strs(ids.toArray(new String[0])));
        o.add("pathNames", hk);
        o.add("pathNames_en", en);
        return o;
    }

    /** Legacy AddressObject. */
    JsonObject address(String id) {
        JsonObject l = loc.get(id), o = new JsonObject();
        if (l == null) return null;
        o.addProperty("locationId", id);
        o.addProperty("displayText", str(l, "hk"));
        o.addProperty("displayText_en", str(l, "en"));
        o.addProperty("address", pathText(id, false, " "));
        o.addProperty("address_en", pathText(id, true, ", "));
        o.addProperty("address1", str(l, "address1") == null ? str(l, "hk") : str(l, "address1"));
        o.addProperty("address1_en", str(l, "address1") == null ? str(l, "en") : str(l, "address1_en"));
        o.addProperty("address2", pathText(str(l, "parentId"), false, " "));
        o.addProperty("address2_en", pathText(str(l, "parentId"), true, ", "));
        o.addProperty("image", CDN + "/images/locations/" + id + ".png");
        o.addProperty("latitude", dbl(l, "lat"));
        o.addProperty("longitude", dbl(l, "lng"));
        for (String k : new String[]{"developer", "facility", "facility_en", "opDate"}) if (l.has(k)) o.add(k, l.get(k));
        if (l.has("opDate")) o.addProperty("qtyY", 2019 - Integer.parseInt(str(l, "opDate").substring(0, 4)));
        if (l.has("floors")) o.addProperty("totalUnit", l.get("floors").getAsInt() * l.getAsJsonArray("flats").size());
        return o;
    }

    // ---- derived fields ----

    private void put(JsonObject o, String k, Object v) {
        if (o.has(k) || v == null) return;
        if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else o.addProperty(k, v.toString());
    }

    private String unitText(JsonObject b, String floor, String flat, boolean en) {
        return en ? "Flat " + flat + ", " + floor + "/F, " + str(b, "en") : str(b, "hk") + " " + floor + "樓" + flat + "室";
    }

    private void enrichPost(JsonObject p) {
        String id = str(p, "postId"), bid = str(p, "locationId");
        JsonObject b = loc.get(bid), est = ancestorOfType(bid, "Estate"), d = ancestorOfType(bid, "District");
        if (est == null) est = b;
        JsonObject agent = find("agents", "agentId", str(p, "agentId"));
        double sa = dbl(p, "saleableArea"), ga = Math.round(sa * 1.27), sale = dbl(p, "salePrice"), rent = dbl(p, "rentPrice");
        put(p, "grossArea", ga);
        put(p, "teamId", str(agent, "teamId"));
        put(p, "language", "HK");
        put(p, "sourceDb", "GROUP");
        put(p, "latitude", dbl(b, "lat"));
        put(p, "longitude", dbl(b, "lng"));
        put(p, "zoomMin", 14);
        put(p, "zoomMax", 18);
        put(p, "estateName", str(est, "hk"));
        put(p, "estateName_en", str(est, "en"));
        put(p, "bigEstateName", str(est, "hk"));
        put(p, "buildingName", str(b, "hk"));
        put(p, "buildingName_en", str(b, "en"));
        put(p, "displayText", str(b, "hk"));
        put(p, "displayText_en", str(b, "en"));
        put(p, "address1", unitText(b, str(p, "floor"), str(p, "flat"), false));
        put(p, "address1_en", unitText(b, str(p, "floor"), str(p, "flat"), true));
        put(p, "address2", pathText(str(b, "parentId"), false, " "));
        put(p, "address2_en", pathText(str(b, "parentId"), true, ", "));
        put(p, "scopeName", str(d, "hk"));
        put(p, "scopeName_en", str(d, "en"));
        put(p, "unitId", bid + "-" + str(p, "floor") + str(p, "flat"));
        put(p, "opYear", Integer.parseInt(str(b, "opDate").substring(0, 4)));
        put(p, "saleSUnitPrice", sale > 0 ? Math.round(sale / sa) : 0);
        put(p, "saleGUnitPrice", sale > 0 ? Math.round(sale / ga) : 0);
        put(p, "rentSUnitPrice", rent > 0 ? Math.round(rent / sa * 10) / 10.0 : 0);
        put(p, "rentGUnitPrice", rent > 0 ? Math.round(rent / ga * 10) / 10.0 : 0);
        int rooms = p.get("bedroomCount").getAsInt();
        put(p, "layout", rooms + "房1廳");
        put(p, "postDisplayText", str(b, "hk") + " " + rooms + "房");
        put(p, "postDisplayText_en", str(b, "en") + " " + rooms + " bedroom(s)");
        put(p, "sharePostDisplayText", str(b, "hk"));
        put(p, "sharePostUrl", "https://www.agency.example/post/" + id);
        put(p, "thumbPath", CDN + "/images/posts/" + id + "-1.png");
        put(p, "facility", str(b, "facility"));
        put(p, "facility_en", str(b, "facility_en"));
        put(p, "isShowMap", true);
        put(p, "isInteriorPhoto", true);
        put(p, "isYouTube", p.has("youTube"));
        JsonArray imgs = new JsonArray(), v360 = new JsonArray(), plans = new JsonArray(), items = new JsonArray();
        for (int k = 1; k <= 2; k++) {
            JsonObject i = new JsonObject();
            i.addProperty("imageId", id + "-" + k);
            i.addProperty("seq", String.valueOf(k));
            i.addProperty("path", CDN + "/images/posts/" + id + "-" + k + ".png");
            i.addProperty("imageDisplayText", "相片" + k);
            i.addProperty("postId", id);
            i.addProperty("refType", "POST");
            imgs.add(i);
            if (!LocalBackend.bool(p, "isView360")) continue;
            JsonObject v = new JsonObject();
            v.addProperty("posId", id);
            v.addProperty("imageId", id + "-v" + k);
            v.addProperty("path", CDN + "/images/vr/" + id + "-" + k + ".png");
            v.addProperty("refType", "360");
            v.addProperty("seq", k);
            v.addProperty("imageDisplayText", k == 1 ? "客廳" : "睡房");
            v360.add(v);
        }
        if (v360.size() > 0) {
            put(p, "property360Image", CDN + "/images/vr/" + id + "-1.png");
            put(p, "property360Thumbnail", CDN + "/images/vr/" + id + "-thumb.png");
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("locationId", bid);
        plan.addProperty("floorPlanId", "FP-" + bid);
        plan.addProperty("floorPlanDisplayText", str(b, "hk") + "平面圖");
        plan.addProperty("url", CDN + "/images/floorplans/" + bid + ".png");
        plans.add(plan);
        if (str(b, "facility") != null) for (String f : str(b, "facility").split(",\\s*")) {
            JsonObject it = new JsonObject();
            it.addProperty("postId", id);
            it.addProperty("itemId", id + "-" + items.size());
            it.addProperty("searchKey", "facility");
            it.addProperty("seq", String.valueOf(items.size() + 1));
            it.addProperty("itemType", "FACILITY");
            it.addProperty("language", "HK");
            it.addProperty("value", f);
            it.addProperty("display", f);
            it.addProperty("tag", "facility");
            items.add(it);
        }
        put(p, "postImages", imgs);
        put(p, "view360Images", v360);
        put(p, "floorPlans", plans);
        put(p, "postItems", items);
        put(p, "youTubes", p.has("youTube") ? strs(str(p, "youTube")) : new JsonArray());
    }

    private void enrichV3Post(JsonObject p) {
        String id = str(p, "postId"), bid = str(p, "locationId");
        JsonObject b = loc.get(bid), u = find("users", "userId", str(p, "userId"));
        String floor = str(p, "floor"), flat = "ABCD".substring(p.get("flat").getAsInt() - 1, p.get("flat").getAsInt());
        double sa = dbl(p, "saleableArea");
        put(p, "id", id);
        put(p, "addressId", bid);
        put(p, "cblgcode", bid);
        put(p, "displayTextHk", str(b, "hk"));
        put(p, "displayTextEn", str(b, "en"));
        put(p, "displayText", str(b, "hk"));
        put(p, "displayText_en", str(b, "en"));
        put(p, "mailAddressHk", unitText(b, floor, flat, false));
        put(p, "mailAddressEn", unitText(b, floor, flat, true));
        put(p, "mailAddress", unitText(b, floor, flat, false));
        put(p, "mailAddress_en", unitText(b, floor, flat, true));
        put(p, "grossArea", (double) Math.round(sa * 1.28));
        put(p, "unitPrice", Math.round(dbl(p, "price") / sa * 10) / 10.0);
        put(p, "marketPrice", dbl(p, "price"));
        for (String k : new String[]{"latitude", "publicLatitude"}) put(p, k, dbl(b, "lat"));
        for (String k : new String[]{"longitude", "publicLongitude"}) put(p, k, dbl(b, "lng"));
        put(p, "developer", str(b, "developer"));
        put(p, "totalFloors", b.get("floors").getAsInt());
        put(p, "opDate", java.time.LocalDateTime.parse(str(b, "opDate")).toInstant(java.time.ZoneOffset.ofHours(8)).toEpochMilli());
        // The public path names the region (香港/九龍/新界) after the area: root, area, region, district, ...
        List<String> ids = new ArrayList<>();
        JsonArray names = new JsonArray();
        for (String l : path(bid)) {
            ids.add(l);
            names.add(name(l, false));
            if (loc.get(l).has("regionId")) {
                ids.add(str(loc.get(l), "regionId"));
                names.add(str(loc.get(l), "region"));
            }
        }
        put(p, "publicLocationIds", strs(ids.toArray(new String[0])));
        put(p, "publicLocationNamesHk", names);
        put(p, "locationFullPath", pathText(bid, false, "\\"));
        put(p, "locationFullPathEn", pathText(bid, true, "\\"));
        put(p, "publicBusinessRegionText", str(ancestorOfType(bid, "District"), "hk"));
        put(p, "userIds", strs(str(p, "userId")));
        put(p, "displayUsers", strs(str(u, "displayName")));
        JsonObject cu = new JsonObject();
        cu.addProperty("userId", str(p, "userId"));
        cu.addProperty("userNameTextView", str(p, "userId"));
        cu.addProperty("displayName", str(u, "displayName"));
        JsonArray cus = new JsonArray();
        cus.add(cu);
        put(p, "coverUsers", cus);
        put(p, "createdBy", str(p, "userId"));
        put(p, "createdByDescription", str(u, "displayName"));
        put(p, "createdByImageUrl", str(u, "imageUrl"));
        put(p, "datePost", p.get("dateCreated"));
        put(p, "dateModified", p.get("overallDateModified"));
        put(p, "thumbnail", CDN + "/images/v3/" + id + "-1.png");
        put(p, "showMap", true);
        JsonArray atts = new JsonArray();
        for (int k = 1; k <= 2; k++) {
            String f = CDN + "/images/v3/" + id + "-" + k;
            JsonObject a = new JsonObject(), th = new JsonObject(), m = new JsonObject(), l = new JsonObject(), file = new JsonObject();
            a.addProperty("id", id + "-a" + k);
            a.addProperty("name", "photo" + k + ".png");
            a.addProperty("webCdnUrl", f + ".png");
            a.addProperty("isThumbnail", String.valueOf(k == 1));
            file.addProperty("mimeType", "image/png");
            a.add("file", file);
            a.add("userInputTags", new JsonArray());
            boolean vr = k == 2 && LocalBackend.list(p, "postTags").contains("vr360");
            a.add("systemTags", vr ? strs("vr360") : k == 1 ? strs("photo", "indoor") : strs("photo"));
            m.addProperty("cdnUrl", f + "-m.png");
            l.addProperty("cdnUrl", f + "-l.png");
            th.add("medium", m);
            th.add("large", l);
            a.add("thumbnail", th);
            a.addProperty("sequence", k);
            atts.add(a);
        }
        put(p, "attachments", atts);
    }

    private void enrichTransaction(JsonObject t) {
        String bid = str(t, "locationId"), floor = str(t, "floor"), flat = str(t, "flat");
        JsonObject b = loc.get(bid);
        put(t, "unitId", bid + "-" + floor + flat);
        put(t, "address", unitText(b, floor, flat, false));
        put(t, "displayAddress", unitText(b, floor, flat, false));
        put(t, "displayAddress_en", unitText(b, floor, flat, true));
        put(t, "address1", str(b, "address1"));
        put(t, "address2", pathText(str(b, "parentId"), false, " "));
        put(t, "displayText", str(b, "hk"));
        put(t, "displayText_en", str(b, "en"));
        put(t, "grossArea", (double) Math.round(dbl(t, "saleableArea") * 1.25));
        put(t, "latitude", dbl(b, "lat"));
        put(t, "longitude", dbl(b, "lng"));
        put(t, "zoomMin", 14);
        put(t, "zoomMax", 18);
        put(t, "usage", "RES");
        put(t, "language", "HK");
        put(t, "aen", "AEN" + str(t, "memorial").substring(3));
        put(t, "instrumentDate", str(t, "registrationDate"));
        put(t, "image", CDN + "/images/locations/" + bid + ".png");
    }
}
