/*
 * Drives one progress notification through a transfer. makeProgressNotification posts it with an
 * indeterminate bar, the two updateProgress overloads switch it to a determinate bar with a text,
 * and progressFinished removes the bar and, for a finished download, lets a tap open the file.
 * Each step calls notify with NOTIFICATION_ID, so callers must pass the same builder and id
 * throughout for the entry to be updated in place rather than duplicated. The
 * NotificationActionEnum value selects download texts and icon for DownloadFile and upload ones
 * for every other value.
 */
package com.pelnorex.pelnorex.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.NotificationActionEnum;

import java.io.File;

/**
 * 处理通知的相关
 * for RcCloud
 */
public class NotificationHelper {
    private static final String TAG = "RcCloud_File_Helper";

    /**
     * Creates the builder that the caller must keep and pass to the later update and finish calls.
     */
    public static NotificationCompat.Builder makeProgressNotification(Context context, String title, int NOTIFICATION_ID, NotificationActionEnum nae) {
        final NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
        makeProgressNotification(mNotifyBuilder, context, title, NOTIFICATION_ID, nae);
        return mNotifyBuilder;
    }

    public static void makeProgressNotification(NotificationCompat.Builder mNotifyBuilder, Context context, String title, int NOTIFICATION_ID, NotificationActionEnum nae) {
        Resources res = context.getResources();
        String notTitle = title;
        String messageIntent = (nae == NotificationActionEnum.DownloadFile ? res.getString(R.string.notification_helper_download_complete_msg) :
                res.getString(R.string.notification_helper_upload_preparation_msg));
        int notificationIcon = (nae == NotificationActionEnum.DownloadFile ? R.mipmap.rccloud_action_download_small : R.mipmap.rccloud_action_upload_small);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // setProgress(0, 0, true) shows an indeterminate bar because no total is known yet, and
        // setOngoing(false) leaves the entry dismissible until updates begin.
        mNotifyBuilder.setContentTitle(notTitle)
                .setContentText(messageIntent)
                .setSmallIcon(notificationIcon)
                .setOngoing(false)
                .setProgress(0, 0, true);
        // Displays the progress bar for the first time.
        mNotificationManager.notify(
                NOTIFICATION_ID,
                mNotifyBuilder.build());

    }

    /**
     * Each update marks the notification ongoing so it cannot be swiped away during the transfer;
     * progressFinished clears that again.
     */
    public static void updateProgress(NotificationCompat.Builder mNotifyBuilder, int progress, int maxCount, long remainTime, Context context, int NOTIFICATION_ID, NotificationActionEnum nae) {

        // remainTime is in milliseconds and is cut to whole seconds as the only format argument,
        // so 12500 becomes "12sec".
        String messageIntent = String.format((nae == NotificationActionEnum.DownloadFile ? context.getResources().getString(R.string.notification_helper_download_remaining_time_msg) :
                context.getResources().getString(R.string.notification_helper_upload_progress_msg)), ((remainTime / 1000) + "sec"));
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sets the progress indicator to a max value, the
        // current completion percentage, and "determinate"
        // state
        mNotifyBuilder.setProgress(maxCount, progress, false).setOngoing(true)
                .setContentText(messageIntent);
        mNotificationManager.notify(
                NOTIFICATION_ID,
                mNotifyBuilder.build());
    }

    public static void updateProgress(NotificationCompat.Builder mNotifyBuilder, int progress, int maxCount, Context context, int NOTIFICATION_ID, NotificationActionEnum nae) {

        // maxCount is passed before progress, so the format string's first placeholder gets the
        // total and the second the count done, such as 200 then 50.
        String messageIntent = String.format((nae == NotificationActionEnum.DownloadFile ? context.getResources().getString(R.string.notification_helper_download_progress_msg) :
                context.getResources().getString(R.string.notification_helper_upload_progress_msg)), maxCount, progress);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sets the progress indicator to a max value, the
        // current completion percentage, and "determinate"
        // state
        mNotifyBuilder.setProgress(maxCount, progress, false).setOngoing(true)
                .setContentText(messageIntent);
        mNotificationManager.notify(
                NOTIFICATION_ID,
                mNotifyBuilder.build());
    }

    public static void progressFinished(NotificationCompat.Builder mNotifyBuilder, Context context, String title, int NOTIFICATION_ID, Uri outputFileUri, NotificationActionEnum nae) {

        final String notTitle = title;
        final String messageIntent = (nae == NotificationActionEnum.DownloadFile ?
                context.getResources().getString(R.string.notification_helper_download_complete_msg) : context.getResources().getString(R.string.notification_helper_upload_compete_msg));

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // setProgress(0, 0, false) removes the bar, and auto-cancel dismisses the entry once it is
        // tapped.
        mNotifyBuilder.setContentTitle(notTitle).setContentText(messageIntent)
                .setProgress(0, 0, false).setAutoCancel(true).setOngoing(false);


        // A tap action is added only for downloads with a non-null Uri; uploads finish without a
        // content intent.
        boolean isPendingIntent = (outputFileUri != null && nae == NotificationActionEnum.DownloadFile ? true : false);
        if (isPendingIntent) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String fileName = outputFileUri.toString();
            String mimeType = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            if (extension != null) {
                mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
            }
            if (mimeType == null) {
                mimeType = "*/*";
            }
            // local file
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            // On API 24 and later the Uri's path is wrapped as a File and exposed through the
            // package's ".provider" FileProvider, so outputFileUri must be a file Uri whose path
            // is the downloaded file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputFileUri = FileProvider.getUriForFile(context, context
                        .getApplicationContext()
                        .getPackageName() + ".provider", new File(outputFileUri.getPath()));
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            mIntent.setDataAndType(outputFileUri, mimeType);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotifyBuilder.setContentIntent(pendingIntent);
            Log.d(TAG, TAG + " pendingItent  " + NOTIFICATION_ID + "/" + mimeType);
        }


        // This notify replaces the progress entry under the same id with the finished one.
        mNotificationManager.notify(
                NOTIFICATION_ID,
                mNotifyBuilder.build());

    }


}
