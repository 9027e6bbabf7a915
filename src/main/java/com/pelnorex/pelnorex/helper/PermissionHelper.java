package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelnorex.pelnorex.config.Configs;

import java.util.ArrayList;
import java.util.List;

/**
 * A class related to the handling of runtime permissions
 */
public class PermissionHelper {
    /**
     * the reference of the permissionHelper
     */
    private static PermissionHelper permissionHelper;

    /**
     * the context of the application
     */
    private Context _context;

    /**
     * Get the singleton of the permission helper class. If the permissionHelper hasn't been created, a new PermissionHelper will
     * be created and return. If the permissionHelper has been created, just return the existing PermissionHelper
     * .
     *
     * @return A interface to the call the method of this class
     */
    public static PermissionHelper getPermissionHelper(Context callerContext) {
        // The first caller's context is kept for every later check.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(callerContext);
        }

        return permissionHelper;
    }

    /**
     * The constructor of a permissionHelper is private for the reason of singleton
     *
     * @param callerContext the application context that hold the information of all of the components
     */
    private PermissionHelper(Context callerContext) {
        _context = callerContext;
    }

    /**
     * Below API 23 permissions are granted at install, so this always returns true there.
     */
    public boolean isAllowPermission(String[] permissions) {
        if (isAndroidSDK23()) {
            if(hasPermissions(permissions))
                return true;
            else {
                return false;
            }

        } else {
            return true;
        }
    }

    private boolean isAndroidSDK23() {
        if (Build.VERSION.SDK_INT >= 23)
            return true;
        else
            return false;
    }

    /**
     * Context.checkSelfPermission exists only from API 23, so callers on older devices go through
     * isAllowPermission. An empty array returns true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (_context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks each configured permission on its own, so only the missing ones are returned, in
     * config order. An empty array means all are granted. Needs API 23, like hasPermissions.
     */
    public String[] getNonGrantedPermissionList() {
        List<String> nonGrantedPermissionList = new ArrayList<>();

        for (int i = 0; i < Configs.ALL_PERMISSIONS_NEED_FOR_REQUEST.length; i++) {
            if (!hasPermissions(new String[]{Configs.ALL_PERMISSIONS_NEED_FOR_REQUEST[i]})) {
                nonGrantedPermissionList.add(Configs.ALL_PERMISSIONS_NEED_FOR_REQUEST[i]);
            }
        }
        return nonGrantedPermissionList.toArray(new String[nonGrantedPermissionList.size()]);
    }
}
