/*
 * Reads a JSON asset into an object of a class chosen by name at run time. It also opens a local
 * file in another app through an ACTION_VIEW intent whose MIME type is guessed from the path.
 * loadJSONFromAsset is static and signals failure only by returning null; openFile is an instance
 * method.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnorex.pelnorex.enums.DateFormatEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    /**
     * The caller passes the asset name without its extension and a fully qualified class name, so
     * "config" and "a.b.Config" open "config.json" and return an a.b.Config, or null if the asset
     * or class is missing or the text is empty.
     */
    public static Object loadJSONFromAsset(Context context, String fileName, String className) {
        String json;
        Object obj = null;
        try {
            InputStream is = context.getAssets().open(fileName + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

            // Date fields are parsed with the pattern from DateFormatEnum.DATE_T_TIME, so dates in
            // the asset must use that pattern.
            Gson gson = new GsonBuilder()
                    .setDateFormat(DateFormatEnum.DATE_T_TIME.getFormatString())
                    .create();
            if (gson != null && json != null && json.length() > 0)
                obj = gson.fromJson(json, Class.forName(className));


        } catch (IOException ex) {
            // Only IOException and ClassNotFoundException are caught; an unchecked parse exception
            // from Gson reaches the caller.
            ex.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }
    /**
     * 打开文件
     *
     * @param file
     */
    public void openFile(Context context, File file) throws IOException {
        // 取得該文檔的路徑
        Uri uri = Uri.fromFile(file.getAbsoluteFile());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context
                    .getApplicationContext()
                    .getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (file != null && file.toString().length() > 0) {
            String param = file.toString().toLowerCase();

            // Matching is by substring of the lowercased full path and the first branch wins, so
            // "Slides.PPTX" matches ".ppt" and "notes.pdf.txt" is typed application/pdf.
            if (param.contains(".jpg") || param.contains(".jpeg")
                    || param.contains(".png"))
            // 檢查該文檔的後綴名，為各種的類型對應相應的打開方式
            {
                intent.setDataAndType(uri, "image/*");
            } else if (param.contains(".doc") || param.contains(".docx")) {
                intent.setDataAndType(uri, "application/msword");
            } else if (param.contains(".pdf"))  // PDF文件
            {
                intent.setDataAndType(uri, "application/pdf");
            } else if (param.contains(".ppt") || param.contains(".pptx"))    // PPT文件
            {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (param.contains(".xls") || param.contains(".xlsx"))    // Excel文件
            {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (param.contains(".zip") || param.contains(".rar"))    // zip,rar文件
            {
                intent.setDataAndType(uri, "application/zip");
            } else if (param.contains(".rtf"))  // RFT文件
            {
                intent.setDataAndType(uri, "application/rtf");
            } else if (param.contains(".wav") || param.contains(".mp3"))    // 音頻文件
            {
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (param.contains(".gif"))  // GIF文件
            {
                intent.setDataAndType(uri, "image/gif");
            } else if (param.contains(".txt"))  // 文本文件
            {
                intent.setDataAndType(uri, "text/plain");
            } else if (param.contains(".3gp") || param.contains(".mpg") ||
                    param.contains(".mpeg") || param.contains(".mpe") || param.contains(".mp4") || param.contains(".avi"))    // 視頻文件
            {
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }
        }
        // 調用系統自帶的方法
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK, added above, lets the launch work when context is not an
        // Activity.
        context.startActivity(intent);
    }
}
