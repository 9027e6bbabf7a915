/*
 * Helpers for request parameters: a non-blank string test, object-to-map conversion through JSON,
 * map merging, and building URL path and query strings with Uri.encode.
 */
package com.pelnorex.pelnorex.helper;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ParameterConverter {
    public static boolean isValidStringParam(Object object) {
        // null and non-String values fail the instanceof test, and "  " fails because it trims to
        // empty.
        if (object instanceof String && !((String) object).trim().isEmpty()) {
            return true;
        }
        return false;
    }
    public static Map<Object, Object> objectToHashMap(Object object) {
        // Round-trips through JSON, so numbers come back as Double (3 becomes 3.0) and null fields
        // are left out.
        Gson gson = new Gson();
        String json = gson.toJson(object);
        Map<Object, Object> map = gson.fromJson(json, new TypeToken<Map<Object, Object>>() {
        }.getType());
        return map;
    }
    public static HashMap<Object, Object> merageMap(Map<Object, Object> firstMap, Map<Object, Object> secondMap) {
        HashMap<Object, Object> temp = new HashMap<>();
        // secondMap is put last, so on a duplicate key its value wins.
        temp.putAll(firstMap);
        temp.putAll(secondMap);
        return temp;
    }

    public static String convertToUrlString(String url, HashMap<String, String> params) {
        String urlString = "";
        // Uri.encode also escapes "/", so "a/b" becomes "/a%2Fb"; an empty url with params {k: "v
        // w"} gives "/?k=v%20w".
        if (!url.isEmpty()) {
            urlString = "/" + Uri.encode(url);
        }
        if (params != null && !params.isEmpty()) {
            if (urlString.isEmpty()) {
                urlString = "/";
            }
            urlString = urlString + "?" + convertToUrlString(params);
        }
        return urlString;
    }

    public static String convertToUrlString(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        } else {
            String temp = "";
            // Only values are encoded, keys are used as given, and pairs follow HashMap iteration
            // order; substring(1) turns "&a=1&b=2" into "a=1&b=2".
            for (String key : params.keySet()) {
                String eachContent = key + "=" + Uri.encode(params.get(key));
                temp = temp + "&" + eachContent;
            }
            if (temp.length() > 0) {
                return temp.substring(1);
            } else {
                return temp;
            }

        }
    }

    public static String convertObjectMapToUrlString(HashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        } else {
            String temp = "";
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Non-String values are skipped, so {a: "x", n: 5} gives "a=x".
                if (value instanceof String) {
                    String eachContent = key + "=" + Uri.encode((String) value);
                    temp = temp + "&" + eachContent;
                }
            }
            if (temp.length() > 0) {
                return temp.substring(1);
            } else {
                return temp;
            }

        }
    }
}
