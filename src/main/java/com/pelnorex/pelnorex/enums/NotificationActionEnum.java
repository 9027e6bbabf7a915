/*
 * Two actions a notification can stand for: uploading a file or downloading a file.
 */
package com.pelnorex.pelnorex.enums;

public enum NotificationActionEnum {
    UploadFile,
    DownloadFile
}
