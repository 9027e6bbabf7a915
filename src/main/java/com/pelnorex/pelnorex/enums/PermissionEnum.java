/*
 * Ties each runtime permission group to a request code, with the permission names taken from
 * Configs arrays. Several entries share one array but have different codes. This lets a permission
 * result show which flow made the request.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.config.Configs;

public enum PermissionEnum {

    PERMISSIONS_ABOUT_PHONE(1 , Configs.ALL_PERMISSIONS_NEED_FOR_ABOUT_PHONE),
    PERMISSIONS_ACCESS_LOCATION(2 , Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION),
    PERMISSIONS_MIC(3 , Configs.ALL_PERMISSIONS_NEED_FOR_MIC ),
    PERMISSIONS_STORAGE(4, Configs.ALL_PERMISSIONS_NEED_FOR_STORAGE),
    PERMISSIONS_CONTACT(5, Configs.ALL_PERMISSIONS_NEED_FOR_USER_CONTACTS),
    /**
     * These two entries use the same phone-call permissions. Only their request codes, 6 and 7,
     * tell a sales call from a manager call.
     */
    PERMISSIONS_PHONE_CALL_SALES(6, Configs.PERMISSIONS_NEED_FOR_PHONECALL),
    PERMISSIONS_PHONE_CALL_MANAGER(7, Configs.PERMISSIONS_NEED_FOR_PHONECALL),
    PERMISSIONS_ABOUT_PHONE_AND_ACCESS_LOCATION(8, Configs.PERMISSIONS_NEED_FOR_ABOUT_PHONE_AND_ACCESS_LOCATION),
    /**
     * Codes 9 and 10 ask for the same location permissions as code 2, so the result handler can
     * choose what to do next.
     */
    PERMISSIONS_ACCESS_LOCATION_JUST_ASKING(9 , Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION),
    PERMISSIONS_ACCESS_LOCATION_FOR_GOOGLE_RETURN_DESCRIPTION(10 , Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION),

    ;

    int requestCode;
    String []includePermission;

    PermissionEnum(int requestCode, String []includePermission) {
        this.requestCode = requestCode;
        this.includePermission = includePermission;
    }

    public int getRequestCode() {
            return requestCode;
    }

    /**
     * Returns the stored array reference itself, so entries built from the same Configs array
     * return the same object.
     */
    public String []getIncludePermission() {
            return includePermission;
    }
}
