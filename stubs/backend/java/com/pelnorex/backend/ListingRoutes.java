// Stand-in for the app's REST services: the legacy listing API (/res/rcdata/v41, /res/rccommander/v15),
// the port-2100 services (rcpost enquiry, rcTransaction), VR properties, follow subscriptions and the token.
package com.pelnorex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pelnorex.backend.LocalBackend.Req;
import static com.pelnorex.backend.LocalBackend.arr;
import static com.pelnorex.backend.LocalBackend.dbl;
import static com.pelnorex.backend.LocalBackend.page;
import static com.pelnorex.backend.LocalBackend.range;
import static com.pelnorex.backend.LocalBackend.sort;
import static com.pelnorex.backend.LocalBackend.str;

final class ListingRoutes {
    private final Seed seed;

    ListingRoutes(Seed seed) {
        this.seed = seed;
    }

    /** /res/rcdata/v41/{addresses|posts|transactions|developments|teams|units}/{query|id} */
    Object rcdata(Req r) {
        String kind = r.seg(3) == null ? "" : r.seg(3).toLowerCase(Locale.ROOT), id = r.seg(4);
        boolean query = "query".equalsIgnoreCase(id);
        switch (kind) {
            case "addresses":
                return query ? addresses(r) : seed.address(id);
            case "posts":
                return query ? posts(r) : singlePost(id);
            case "transactions":
                return query ? transactions(r) : seed.find("transactions", "memorial", id == null ? null : id.trim());
            case "developments":
                return development(id);
            case "teams":
                return team(id);
            case "units":
                return units(r.q("locationId"));
            default:
                return null;
        }
    }

    // ---- addresses ----

    private Object addresses(Req r) {
        List<String> ids;
        String mode = r.q("childMode"), at = r.q("locationId");
        double[] box = box(r);
        if (box != null) {
            ids = new ArrayList<>();
            for (String id : seed.loc.keySet())
                if (isBuilding(id) && inBox(seed.loc.get(id), "lat", "lng", box) && seed.under(id, r.q("LocationID"))) ids.add(id);
        } else if ("NEXT".equalsIgnoreCase(mode)) {
            ids = seed.children.getOrDefault(at == null || at.equals("0") ? Seed.ROOT : at, new ArrayList<String>());
        } else {
            ids = new ArrayList<>();
            for (String id : seed.descendants(at == null || at.equals("0") ? Seed.ROOT : at)) if (isBuilding(id)) ids.add(id);
            if (isBuilding(at)) ids.add(at);
        }
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids) items.add(seed.address(id));
        JsonObject o = page(items, r, 15);
        o.addProperty("zoom", r.i("zoom", 0));
        JsonArray points = new JsonArray();
        for (JsonElement e : items) {
            JsonObject a = e.getAsJsonObject();
            points.add(point(str(a, "locationId"), 1, "PROPERTY", str(a, "image")));
        }
        o.add("mapPoints", points);
        return o;
    }

    private boolean isBuilding(String id) {
        String t = id == null ? null : str(seed.loc.get(id), "locationTypeName");
        return "Building".equals(t) || "Single_Building".equals(t);
    }

    /** ne=lat,lng&sw=lat,lng as {south, west, north, east}, or null. */
    static double[] box(Req r) {
        try {
            String[] ne = r.q("ne").split(","), sw = r.q("sw").split(",");
            return new double[]{Double.parseDouble(sw[0]), Double.parseDouble(sw[1]), Double.parseDouble(ne[0]), Double.parseDouble(ne[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean inBox(JsonObject o, String lat, String lng, double[] b) {
        double y = dbl(o, lat), x = dbl(o, lng);
        return y >= b[0] && y <= b[2] && x >= b[1] && x <= b[3];
    }

    private JsonObject point(String locationId, int records, String tag, String image) {
        JsonObject l = seed.loc.get(locationId), p = new JsonObject();
        p.addProperty("displayText", str(l, "hk"));
        p.addProperty("displayText_en", str(l, "en"));
        p.addProperty("records", records);
        p.addProperty("tag", tag);
        p.addProperty("latitude", dbl(l, "lat"));
        p.addProperty("longitude", dbl(l, "lng"));
        p.addProperty("isPrimary", true);
        p.addProperty("locationId", locationId);
        p.addProperty("image", image);
        return p;
    }

    /** One map point per location (building or estate) with the number of items in it. */
    private JsonArray points(List<JsonObject> items, String type, String tag) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject o : items) {
            String bid = str(o, "locationId");
            JsonObject l = type == null ? seed.loc.get(bid) : seed.ancestorOfType(bid, type);
            if (l != null) count.merge(str(l, "locationId"), 1, Integer::sum);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : count.entrySet())
            a.add(point(e.getKey(), e.getValue(), tag, LocalBackend.CDN + "/images/locations/" + e.getKey() + ".png"));
        return a;
    }

    // ---- posts ----

    private static String priceField(JsonObject p, String type) {
        if ("R".equals(type)) return "rentPrice";
        if ("S".equals(type)) return "salePrice";
        return dbl(p, "salePrice") > 0 ? "salePrice" : "rentPrice";
    }

    List<JsonObject> filterPosts(Req r) {
        String type = r.q("postType") == null ? null : r.q("postType").toUpperCase(Locale.ROOT);
        double[] box = box(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : seed.all("posts")) {
            String bid = str(p, "locationId");
            if (r.q("agentId") != null && !r.q("agentId").equals(str(p, "agentId"))) continue;
            if (box != null && !(inBox(p, "latitude", "longitude", box) && seed.under(bid, r.q("LocationID")))) continue;
            if (box == null && r.q("agentId") == null && !seed.under(bid, r.q("locationId"))) continue;
            if (type != null && !(dbl(p, priceField(p, type)) > 0)) continue;
            double price = dbl(p, priceField(p, type));
            if ((r.num("PriceFrom") != null && price < r.num("PriceFrom")) || (r.num("PriceTo") != null && price > r.num("PriceTo"))) continue;
            out.add(p);
        }
        out = range(out, "saleableArea", r.num("AreaFrom"), r.num("AreaTo"));
        out = range(out, "bedroomCount", r.num("bedroomFrom"), r.num("bedroomTo"));
        out = range(out, "opYear", r.num("YearFrom"), r.num("YearTo"));
        String order = r.q("orderBy") == null ? "UpdateDateDESC" : r.q("orderBy");
        boolean asc = order.toUpperCase(Locale.ROOT).endsWith("ASC");
        String o = order.toLowerCase(Locale.ROOT);
        sort(out, o.startsWith("price") ? ("R".equals(type) ? "rentPrice" : "salePrice") : o.startsWith("area") ? "saleableArea" : "updateDate", asc);
        return out;
    }

    private Object posts(Req r) {
        List<JsonObject> all = filterPosts(r);
        JsonObject o = page(all, r, 15);
        o.addProperty("zoom", r.i("zoom", 0));
        o.add("mapPoints", points(all, null, "POST"));
        o.add("developments", points(all, "Estate", "DEVELOPMENT"));
        JsonArray teams = new JsonArray();
        for (JsonObject t : seed.all("teams")) {
            int n = 0;
            for (JsonObject p : all) if (str(t, "teamId").equals(str(p, "teamId"))) n++;
            if (n > 0) {
                JsonObject pt = point(str(t, "locationId"), n, "TEAM", null);
                pt.addProperty("displayText", str(t, "cName"));
                pt.addProperty("displayText_en", str(t, "name"));
                pt.addProperty("latitude", dbl(t, "latitude"));
                pt.addProperty("longitude", dbl(t, "longitude"));
                teams.add(pt);
            }
        }
        o.add("teams", teams);
        return o;
    }

    private Object singlePost(String id) {
        JsonObject p = seed.find("posts", "postId", id);
        if (p == null) return null;
        p = p.deepCopy();
        JsonObject location = seed.address(str(p, "locationId"));
        if (location != null) location.add("schoolNet", p.get("schoolNet"));
        p.add("location", location);
        p.addProperty("basicInfo4", str(p, "floor"));
        p.add("agent", seed.find("agents", "agentId", str(p, "agentId")));
        p.add("manager", seed.find("agents", "agentId", str(p, "managerId")));
        p.add("team", team(str(p, "teamId")));
        return p;
    }

    private JsonArray agentsWhere(String key, String value) {
        JsonArray a = new JsonArray();
        for (JsonObject g : seed.all("agents")) if (value != null && value.equals(str(g, key))) a.add(g);
        return a;
    }

    private JsonObject team(String id) {
        JsonObject t = seed.find("teams", "teamId", id);
        if (t == null) return null;
        t = t.deepCopy();
        t.add("agents", agentsWhere("teamId", id));
        return t;
    }

    private JsonObject development(String id) {
        JsonObject d = seed.find("developments", "locationId", id);
        if (d == null) return null;
        d = d.deepCopy();
        JsonArray agents = new JsonArray();
        for (String a : LocalBackend.list(d, "agentIds")) agents.add(seed.find("agents", "agentId", a));
        d.remove("agentIds");
        d.add("agents", agents);
        return d;
    }

    // ---- transactions and units ----

    private static String ymd(String v) {
        return v == null ? null : v.replace('/', '-');
    }

    private Object transactions(Req r) {
        double[] box = box(r);
        String from = ymd(r.q("registrationDateFrom")), type = r.q("transactionType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : seed.all("transactions")) {
            if (r.q("unitId") != null) {
                if (!r.q("unitId").equals(str(t, "unitId"))) continue;
            } else if (box != null) {
                if (!inBox(t, "latitude", "longitude", box) || !seed.under(str(t, "locationId"), r.q("LocationID"))) continue;
            } else if (!seed.under(str(t, "locationId"), r.q("locationId"))) continue;
            String d = str(t, "registrationDate");
            if (from != null && d.compareTo(from) < 0) continue;
            if (type != null && !str(t, "nature").contains("R".equalsIgnoreCase(type) ? "rent" : "sale")) continue;
            if ("GROUP".equalsIgnoreCase(r.q("dataSource")) && !"GROUP".equals(str(t, "sourceDb"))) continue;
            out.add(t);
        }
        out = range(out, "consideration", r.num("considerationFrom"), r.num("considerationTo"));
        out = range(out, "saleableArea", r.num("areaFrom"), r.num("areaTo"));
        String order = r.q("orderBy") == null ? "RegistrationDateDESC" : r.q("orderBy");
        String o = order.toLowerCase(Locale.ROOT);
        sort(out, o.startsWith("consideration") ? "consideration" : o.startsWith("saleablearea") ? "saleableArea" : "registrationDate", o.endsWith("asc"));
        JsonObject res = page(out, r, r.q("unitId") != null ? 0 : 15);
        res.addProperty("zoom", r.i("zoom", 0));
        res.add("mapPoints", points(out, null, "TRANSACTION"));
        return res;
    }

    /** Floor x flat grid of a building, each unit with its latest transaction. */
    private Object units(String bid) {
        JsonObject b = seed.loc.get(bid);
        if (b == null || !b.has("floors")) return null;
        int floors = b.get("floors").getAsInt();
        List<String> flats = LocalBackend.list(b, "flats");
        JsonArray floorList = new JsonArray(), flatList = new JsonArray(), cols = new JsonArray();
        for (int f = floors; f >= 1; f--) floorList.add(String.valueOf(f));
        for (String flat : flats) {
            flatList.add(flat);
            JsonArray col = new JsonArray();
            for (int f = floors; f >= 1; f--) {
                String unitId = bid + "-" + f + flat;
                JsonObject u = new JsonObject(), last = null;
                for (JsonObject t : seed.all("transactions"))
                    if (unitId.equals(str(t, "unitId")) && (last == null || str(t, "registrationDate").compareTo(str(last, "registrationDate")) > 0)) last = t;
                u.addProperty("unitId", unitId);
                u.addProperty("locationId", bid);
                u.addProperty("cenUnitCode", unitId);
                u.addProperty("displayText", f + "樓" + flat + "室");
                u.addProperty("displayText_en", "Flat " + flat + ", " + f + "/F");
                u.addProperty("address1", str(b, "address1"));
                u.addProperty("address2", seed.pathText(str(b, "parentId"), false, " "));
                u.addProperty("descriptionX", flat);
                u.addProperty("descriptionY", String.valueOf(f));
                u.addProperty("latitude", dbl(b, "lat"));
                u.addProperty("longitude", dbl(b, "lng"));
                u.addProperty("zoomMin", 14);
                u.addProperty("zoomMax", 18);
                u.addProperty("language", "HK");
                u.addProperty("isHighlight", last != null);
                if (last != null) {
                    u.add("consideration", last.get("consideration"));
                    u.add("registrationDate", last.get("registrationDate"));
                    u.addProperty("grossArea", (int) dbl(last, "grossArea"));
                    u.addProperty("rvdArea", dbl(last, "saleableArea"));
                    u.add("returnRate", last.get("returnRate"));
                    u.add("aen", last.get("aen"));
                }
                col.add(u);
            }
            cols.add(col);
        }
        JsonObject o = new JsonObject();
        o.add("units", cols);
        o.add("floorList", floorList);
        o.add("flatList", flatList);
        return o;
    }

    // ---- commander: a keyword parser for free-text search ----

    private static final Pattern PRICE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(?:-|至|to)?\\s*(\\d+(?:\\.\\d+)?)?\\s*(萬|m|million|k)(?:元)?\\s*(以下|以上|below|under|above|or less)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern AREA = Pattern.compile("(\\d+)\\s*(?:-|至|to)?\\s*(\\d+)?\\s*(?:呎|尺|sq\\.?\\s*ft|ft)\\s*(以下|以上|below|under|above)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern ROOM = Pattern.compile("(\\d)\\s*(?:房|bed(?:room)?s?|rooms?)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DATE = Pattern.compile("(20\\d\\d)[-/年](\\d{1,2})(?:[-/月](\\d{1,2}))?\\s*(以後|之後|以前|之前|after|before)?", Pattern.CASE_INSENSITIVE);

    Object commander(Req r) {
        String text = r.q("inputText") == null ? "" : r.q("inputText");
        String lower = text.toLowerCase(Locale.ROOT);
        JsonObject o = new JsonObject();
        JsonArray interp = new JsonArray();
        o.addProperty("documentClass", lower.matches(".*(成交|transaction|sold).*") ? "transaction"
                : lower.matches(".*(樓盤|放盤|筍盤|listing|for sale|for rent).*") ? "listing" : "");
        o.addProperty("documentType", lower.matches(".*(租|rent|lease).*") ? "rent" : lower.matches(".*(買|售|sale|buy).*") ? "sale" : "");
        String best = null;
        for (JsonObject l : seed.loc.values()) {
            for (String k : new String[]{"hk", "en"}) {
                String n = str(l, k);
                if (n != null && n.length() > 1 && lower.contains(n.toLowerCase(Locale.ROOT))
                        && (best == null || n.length() > seed.name(best, k.equals("en")).length())) best = str(l, "locationId");
            }
        }
        JsonArray predictions = new JsonArray();
        if (best != null) {
            JsonObject l = seed.loc.get(best), v = new JsonObject(), a = new JsonObject();
            String type = str(l, "locationTypeName");
            v.addProperty("raw", text);
            v.addProperty("value", str(l, "hk"));
            v.addProperty("locationId", best);
            v.addProperty("latitude", dbl(l, "lat"));
            v.addProperty("longitude", dbl(l, "lng"));
            v.addProperty("zoom", type.equals("Area") ? 13 : type.equals("District") ? 15 : 17);
            String slot = type.equals("Area") ? "region" : type.equals("District") ? "district" : type.equals("Estate") ? "estate" : type.equals("Root") ? "region" : "block";
            a.add(slot, v);
            JsonArray addr = new JsonArray();
            addr.add(a);
            o.add("address", addr);
            interp.add(interpretation(slot, str(l, "hk"), best, text));
        }
        for (JsonObject l : seed.loc.values()) {
            if (predictions.size() >= 5 || text.trim().isEmpty()) break;
            if (LocalBackend.contains(str(l, "hk"), text.trim()) || LocalBackend.contains(str(l, "en"), text.trim())) {
                JsonObject p = new JsonObject();
                p.addProperty("raw", text);
                p.addProperty("value", str(l, r.en() ? "en" : "hk"));
                p.addProperty("place_id", str(l, "locationId"));
                predictions.add(p);
            }
        }
        o.add("predictions", predictions);
        Matcher m = PRICE.matcher(text);
        if (m.find()) {
            double unit = m.group(3).equals("萬") ? 10000 : m.group(3).equalsIgnoreCase("k") ? 1000 : 1000000;
            o.add("price", values(m.group(0), fmt(Double.parseDouble(m.group(1)) * unit), m.group(2) == null ? null : fmt(Double.parseDouble(m.group(2)) * unit), m.group(4)));
            interp.add(interpretation("price", m.group(0), "", text));
        }
        m = AREA.matcher(text);
        if (m.find()) {
            o.add("area", values(m.group(0), m.group(1), m.group(2), m.group(3)));
            interp.add(interpretation("area", m.group(0), "", text));
        }
        m = ROOM.matcher(text);
        if (m.find()) {
            o.add("room", values(m.group(0), m.group(1), null, "="));
            interp.add(interpretation("room", m.group(0), "", text));
        }
        m = DATE.matcher(text);
        if (m.find()) {
            String d = String.format("%02d/%02d/%s", Integer.parseInt(m.group(2)), m.group(3) == null ? 1 : Integer.parseInt(m.group(3)), m.group(1));
            String dir = m.group(4) == null ? "" : m.group(4);
            o.add("date", values(m.group(0), d, null, dir.matches("以前|之前|before") ? "lt" : "gt"));
            interp.add(interpretation("date", m.group(0), "", text));
        }
        o.add("interpretation", interp);
        return o;
    }

    private static String fmt(double v) {
        return String.valueOf((long) v);
    }

    /** [from, to] for two values; one value becomes an upper bound ("lt") or a lower bound. */
    private static JsonArray values(String raw, String a, String b, String dir) {
        JsonArray arr = new JsonArray();
        String op = dir == null ? "gt" : dir.equals("=") ? "=" : dir.matches("以下|below|under|or less|lt") ? "lt" : "gt";
        for (String v : b == null ? new String[]{a} : new String[]{a, b}) {
            JsonObject o = new JsonObject();
            o.addProperty("raw", raw);
            o.addProperty("value", v);
            o.addProperty("operator", b == null ? op : (v == a ? "gt" : "lt"));
            arr.add(o);
        }
        return arr;
    }

    private static JsonObject interpretation(String type, String matched, String refId, String input) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", UUID.nameUUIDFromBytes((type + matched).getBytes()).toString());
        o.addProperty("type", type);
        o.addProperty("matched", matched);
        o.addProperty("refId", refId);
        o.addProperty("remark", "");
        o.addProperty("input", input);
        return o;
    }

    // ---- VR properties, follow, port-2100 services, token ----

    Object vr(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : seed.all("posts")) {
            if (p.getAsJsonArray("view360Images").size() == 0) continue;
            JsonObject region = seed.ancestorOfType(str(p, "locationId"), "Area");
            if (r.q("district") != null && !r.q("district").equals(str(region, "hk"))) continue;
            if (r.q("scopeName") != null && !(r.q("scopeName").equals(str(p, "scopeName")) || r.q("scopeName").equalsIgnoreCase(str(p, "scopeName_en")))) continue;
            out.add(p);
        }
        sort(out, "updateDate", false);
        return page(out, r, 15);
    }

    Object follow(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : seed.all("follows"))
            if (String.valueOf(r.q("deviceId")).equals(str(f, "deviceId")) && (r.q("appId") == null || r.q("appId").equals(str(f, "appId")))) out.add(f);
        return arr(out);
    }

    Object port2100(Req r) {
        if (r.is(1, "enquiry")) {
            JsonObject e = r.json();
            return new JsonPrimitive(seed.find("posts", "postId", str(e, "PostID")) != null);
        }
        String addressId = r.q("addressId");
        if (r.is(1, "ccIndex")) {
            JsonObject o = new JsonObject(), cci = seed.raw.getAsJsonObject("cci");
            int n = 0;
            for (String k : new String[]{"ccl", "cci", "estateIndex"}) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : cci.getAsJsonArray(k)) {
                    String id = str(e.getAsJsonObject(), "Id");
                    if (addressId == null || addressId.equals("ROOT") || id.contains(addressId)) rows.add(e.getAsJsonObject());
                }
                sort(rows, "PublishDate", false);
                // only the latest published index rows
                while (rows.size() > 1 && !str(rows.get(rows.size() - 1), "PublishDate").equals(str(rows.get(0), "PublishDate"))) rows.remove(rows.size() - 1);
                o.add(k, arr(rows));
                n += rows.size();
            }
            o.addProperty("status", "OK");
            o.addProperty("version", "1");
            o.addProperty("totalResult", n);
            return o;
        }
        if (r.is(1, "transaction")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : seed.all("transactions")) if (addressId != null && seed.under(str(t, "locationId"), addressId)) rows.add(t);
            sort(rows, "registrationDate", false);
            JsonArray res = new JsonArray();
            for (JsonObject t : rows) res.add(oldTransaction(t));
            JsonObject o = new JsonObject();
            o.add("results", res);
            o.addProperty("more", "");
            o.addProperty("status", "OK");
            o.addProperty("version", "1");
            o.addProperty("totalResult", res.size());
            return o;
        }
        return null;
    }

    private JsonObject oldTransaction(JsonObject t) {
        JsonObject o = new JsonObject(), src = new JsonObject();
        String[][] map = {{"Prn", "prn"}, {"PrevMemorial", "prevMemorial"}, {"Memorial", "memorial"}, {"Aen", "aen"}, {"DisplayAddress", "displayAddress"},
                {"RegistrationDate", "registrationDate"}, {"InstrumentDate", "instrumentDate"}, {"Address", "address"}, {"UnitCode", "unitId"},
                {"cBlgCode", "locationId"}, {"Flat", "flat"}, {"Floor", "floor"}, {"Usage", "usage"}, {"Nature", "nature"}};
        for (String[] m : map) o.addProperty(m[0], str(t, m[1]));
        o.addProperty("HoldDay", str(t, "holdDay"));
        o.addProperty("ReturnRate", str(t, "returnRate"));
        o.addProperty("Consideration", (int) dbl(t, "consideration"));
        o.addProperty("GArea", dbl(t, "grossArea"));
        o.addProperty("NArea", dbl(t, "saleableArea"));
        src.addProperty("sourceDb", str(t, "sourceDb"));
        o.add("Source", src);
        List<String> path = seed.path(str(t, "locationId"));
        JsonArray parents = new JsonArray();
        for (String p : path.subList(1, Math.max(1, path.size() - 1))) parents.add(seed.name(p, false));
        o.add("ParentAddress", parents);
        return o;
    }

    /** Issues an opaque token for the client key (the other services accept any token). */
    Object token(Req r) {
        String client = str(r.json(), "client");
        if (client == null || !client.startsWith("com.pelnorex.mobile")) return LocalBackend.status(400, "Unknown client.");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        return o;
    }
}
