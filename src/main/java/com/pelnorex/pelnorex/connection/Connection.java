package com.pelnorex.pelnorex.connection;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.pelnorex.pelnorex.data.EnquiryObject;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.NotificationActionEnum;
import com.pelnorex.pelnorex.helper.FileHelper;
import com.pelnorex.pelnorex.helper.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client for the legacy (v1/v2) API. Each call answers the parsed object of a 2xx answer, or
 * null so that the calling task can retry. The token, when given, goes as "Authorization: Bearer".
 */
public class Connection extends NewConnection {

    public Connection() {
    }

    /** GET url and parse into type's entity class (String.class keeps the raw body). */
    public Object getContent(String url, APIResponseEntityTypeEnum type, String token) {
        return fetch(url, type.getTypeClass(), token);
    }

    public Object getContent(String url, String className, String token) {
        try {
            return fetch(url, Class.forName(className), token);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** POSTs the enquiry as JSON; Boolean of the answer (true for an empty 2xx answer), null on failure. */
    public Object postEnquiry(String url, EnquiryObject enquiry) {
        ResponseHolder holder = send(url, "POST", null, new Gson().toJson(enquiry));
        if (!ok(holder)) return null;
        String text = (String) holder.data;
        return text == null || text.trim().isEmpty() ? Boolean.TRUE : parseOrNull(text, Boolean.class);
    }

    /** POSTs body as JSON and parses a 2xx answer into the class named className. */
    public Object postForQuery(String url, String className, Object body) {
        try {
            Class type = Class.forName(className);
            ResponseHolder holder = send(url, "POST", null, new Gson().toJson(body));
            return ok(holder) ? parseOrNull((String) holder.data, type) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Saves url into file under a progress notification (NotificationHelper) whose finished form
     * opens the file on tap; opens it at once when asked. The file path, or null on failure.
     */
    public Object downloadFile(Context context, String url, File file, String fileName, boolean open) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        int id = file.getAbsolutePath().hashCode();
        NotificationCompat.Builder note = null;
        try {
            if (context != null) {
                note = new NotificationCompat.Builder(context, downloadChannel(context));
                NotificationHelper.makeProgressNotification(note, context, fileName, id, NotificationActionEnum.DownloadFile);
            }
            conn = (HttpURLConnection) new URL(escape(route(url))).openConnection();
            conn.setConnectTimeout(com.pelnorex.pelnorex.config.Configs.HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(com.pelnorex.pelnorex.config.Configs.HTTP_READ_TIMEOUT);
            setResponseCode(conn.getResponseCode());
            if (getResponseCode() / 100 != 2) throw new IOException("HTTP " + getResponseCode());
            int total = conn.getContentLength(), done = 0;
            in = conn.getInputStream();
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                // one update per percent
                if (note != null && total > 0 && done * 100L / total != (done - n) * 100L / total)
                    NotificationHelper.updateProgress(note, done, total, context, id, NotificationActionEnum.DownloadFile);
            }
            out.close();
            in.close();
            if (note != null) NotificationHelper.progressFinished(note, context, fileName, id, Uri.fromFile(file), NotificationActionEnum.DownloadFile);
            if (open && context != null) {
                try {
                    new FileHelper().openFile(context, file);
                } catch (Exception e) {
                    Log.d("runtime", "Connection open " + fileName + " : " + e.getMessage());
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.d("runtime", "Connection downloadFile " + fileName + " : " + e.getMessage());
            // a partial file would be taken for a cached one next time
            file.delete();
            if (note != null) ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) conn.disconnect();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** The channel download notifications go to (needed from Android 8). */
    private static String downloadChannel(Context context) {
        String id = context.getPackageName() + "-download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return id;
    }
}
