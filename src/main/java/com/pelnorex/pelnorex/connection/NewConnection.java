package com.pelnorex.pelnorex.connection;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnorex.pelnorex.config.Configs;
import com.pelnorex.pelnorex.config.Feeds;
import com.pelnorex.pelnorex.enums.DateFormatEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * HTTP client for the v3 API: sends the request, records the response code and parses the JSON
 * answer with Gson into the requested class (String.class keeps the raw body).
 */
public class NewConnection {

    /** Result of apiRequest. data holds the parsed body of a 2xx/3xx answer, errorResponse the body of a 4xx/5xx one. */
    public static class ResponseHolder {
        public Object data;
        public String errorResponse;
        public int responseCode;

        /** The error body read as a JSON object, or null when there is none or it is not JSON. */
        public HashMap getRsponseMap() {
            try {
                return errorResponse == null ? null : new Gson().fromJson(errorResponse, HashMap.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    private int mResponseCode = -1;

    public NewConnection() {
    }

    /**
     * With the system property pelnorex.backend or else the environment variable PELNOREX_BACKEND
     * set (e.g. "http://127.0.0.1:8765"), scheme://host[:port] of url is replaced by it; path and
     * query stay. Unset, url is returned as is.
     */
    public static String route(String url) {
        String base = System.getProperty("pelnorex.backend");
        if (base == null || base.trim().isEmpty()) base = System.getenv("PELNOREX_BACKEND");
        if (url == null || base == null || base.trim().isEmpty()) return url;
        base = base.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(base));
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    protected static Gson defaultGson() {
        return new GsonBuilder().setDateFormat(DateFormatEnum.DATE_T_TIME.getFormatString()).create();
    }

    /**
     * method null means POST when a body is given, else GET. The body is sent as JSON. Returns
     * null when no answer arrived (connection error) or the answer could not be parsed.
     */
    public ResponseHolder apiRequest(String url, String method, HashMap<String, String> headers, HashMap<String, Object> body, Class castType, Gson gson) {
        if (gson == null) gson = defaultGson();
        if (method == null) method = body != null ? "POST" : "GET";
        ResponseHolder holder = send(url, method, headers, body != null ? gson.toJson(body) : null);
        if (holder == null) return null;
        try {
            holder.data = parse((String) holder.data, castType, gson);
        } catch (Exception e) {
            Log.d("runtime", "NewConnection parse error : " + e.getMessage());
            return null;
        }
        return holder;
    }

    /** GET url and parse a 2xx answer into the class named className; null otherwise. */
    public Object getContent(String url, String className) {
        try {
            return fetch(url, Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Requests a token for key (e.g. "com.pelnorex.mobile,&lt;deviceId&gt;"); the access_token of a 2xx answer, else null. */
    public String getToken(String key) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("client", key);
        Gson gson = new Gson();
        ResponseHolder holder = send(Feeds.URL_OAUTH_TOKEN, "POST", null, gson.toJson(body));
        if (holder == null || holder.responseCode / 100 != 2 || holder.data == null) return null;
        try {
            Map answer = gson.fromJson((String) holder.data, HashMap.class);
            Object token = answer == null ? null : answer.get("access_token");
            return token instanceof String ? (String) token : null;
        } catch (Exception e) {
            return null;
        }
    }

    protected Object fetch(String url, Class type, String token) {
        HashMap<String, String> headers = new HashMap<>();
        if (token != null) headers.put("Authorization", "Bearer " + token);
        ResponseHolder holder = send(url, "GET", headers, null);
        return ok(holder) ? parseOrNull((String) holder.data, type) : null;
    }

    protected static boolean ok(ResponseHolder holder) {
        return holder != null && holder.responseCode / 100 == 2;
    }

    protected static Object parseOrNull(String text, Class type) {
        try {
            return parse(text, type, defaultGson());
        } catch (Exception e) {
            Log.d("runtime", "NewConnection parse error : " + e.getMessage());
            return null;
        }
    }

    protected static Object parse(String text, Class type, Gson gson) {
        if (text == null || type == null) return null;
        if (type == String.class) return text;
        if (text.trim().isEmpty()) return null;
        return gson.fromJson(text, type);
    }

    /**
     * Opens the routed URL and returns a holder whose data is the raw body text (or errorResponse
     * for 4xx/5xx), or null on a connection error. Records the response code.
     */
    protected ResponseHolder send(String url, String method, Map<String, String> headers, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(escape(route(url))).openConnection();
            conn.setConnectTimeout(Configs.HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(Configs.HTTP_READ_TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (json != null) {
                if (conn.getRequestProperty("Content-Type") == null)
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            ResponseHolder holder = new ResponseHolder();
            holder.responseCode = conn.getResponseCode();
            setResponseCode(holder.responseCode);
            if (holder.responseCode >= 400) holder.errorResponse = read(conn.getErrorStream());
            else holder.data = read(conn.getInputStream());
            return holder;
        } catch (IOException e) {
            Log.d("runtime", "NewConnection " + method + " " + url + " : " + e.getMessage());
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Percent-encodes spaces, non-ASCII and other characters a request line cannot carry raw. */
    protected static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) sb.append(String.format("%%%02X", c));
            else sb.append((char) c);
        }
        return sb.toString();
    }
}
