/*
 * Builds a device identifier. With the READ_PHONE_STATE permission, getStringUUID joins the
 * subscriber id and the device id. When the device id is zero, cannot be parsed or anything
 * throws, a random GUID saved through ShareContentHelper takes the device id's place. Without the
 * permission, the identifier is that GUID. The cached ids, the result and the TelephonyManager are
 * static and shared by all methods, so getIMSI and getIMEI return whatever an earlier call cached.
 */
package com.pelnorex.pelnorex.helper;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class UuidGenerator {

    private Context _context;
    private static String _imsi;
    private static String _imei;
    private static String _StringUUID;
    private static UuidGenerator _uuidGenerator;
    private static TelephonyManager mTelephonyMgr;

    /**
     * Unsynchronized lazy singleton that keeps the Context of the first call.
     */
    public static UuidGenerator getUuidGenerator(Context context) {
        if (_uuidGenerator == null)
            _uuidGenerator = new UuidGenerator(context);
        return _uuidGenerator;
    }

    private UuidGenerator(Context context) {
        this._context = context;
    }

    public String getStringUUID() {

        boolean isAllowPermission = PermissionHelper.getPermissionHelper(_context).isAllowPermission(new String[]{Manifest.permission.READ_PHONE_STATE});

        if (isAllowPermission) {
            if (_context != null) {
                try {
                    mTelephonyMgr = (TelephonyManager) _context.getSystemService("phone");
                    _imsi = mTelephonyMgr.getSubscriberId();
                    _imei = mTelephonyMgr.getDeviceId();
                    _StringUUID = _imsi + _imei;

                    // parseLong also throws for a null or non-numeric device id; the catch below
                    // then handles it like zero, putting the GUID in the IMEI's place.
                    if (Long.parseLong(_imei) == 0) {

                        _imei = getGUID(_context);
                        _StringUUID = _imsi + _imei;

                    }

                    if (_imei == null) {
                        return null;
                    }

                } catch (Exception e) {

                    _imei = getGUID(_context);
                    _StringUUID = _imsi + _imei;

                }

            }
            Log.d("UUID", "UUID " + _StringUUID);
            Log.d("UUID", "_imsi " + _imsi);
            Log.d("UUID", "_imei " + _imei);
            return _StringUUID;
        } else {
            // getGUID saves a new GUID on first use, so both calls return the same value and the
            // identifier equals _imei.
            _imei = getGUID(_context);
            _StringUUID = getGUID(_context);
            if (_imei == null) {
                return null;
            }
            Log.d("UUID", "UUID " + _StringUUID);
            Log.d("UUID", "_imsi " + _imsi);
            Log.d("UUID", "_imei " + _imei);
            return _StringUUID;
        }

    }

    /**
     * Fetched once and cached in the static field; a value cached earlier, even a GUID stored
     * while permission was missing, is returned unchanged after permission is granted.
     */
    public static String getIMSI(Context context) {
        boolean isAllowPermission = PermissionHelper.getPermissionHelper(context).isAllowPermission(new String[]{Manifest.permission.READ_PHONE_STATE});
        if (isAllowPermission) {
            if (_imsi == null) {
                _imsi = getTelephonyManager(context).getSubscriberId();
            }
        } else {
            if (_imsi == null) {
                _imsi = getGUID(context);
            }
        }
        return _imsi;
    }

    /**
     * Shares _imei with getStringUUID, so once that method has replaced it with a GUID this
     * returns the GUID; only a null field triggers a new read.
     */
    public static String getIMEI(Context context) {
        boolean isAllowPermission = PermissionHelper.getPermissionHelper(context).isAllowPermission(new String[]{Manifest.permission.READ_PHONE_STATE});
        if (isAllowPermission) {
            if (_imei == null) {
                _imei = getTelephonyManager(context).getDeviceId();
            }
        } else {
            if (_imei == null) {
                _imei = getGUID(context);
            }
        }
        return _imei;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (mTelephonyMgr == null)
            mTelephonyMgr = (TelephonyManager) context.getSystemService("phone");
        return mTelephonyMgr;
    }

    /**
     * Returns the GUID saved under "user_guid", creating and saving a random UUID when none is
     * stored, so later calls return the same value while the preference is kept.
     */
    public static String getGUID(Context context) {

        ShareContentHelper shareContentHelper = ShareContentHelper.getInstance(context);

        String guid = shareContentHelper.getGUIDBySharePreferences();

        if (guid != null) {
            if (guid != "") {
                return guid;
            } else {
                guid = UUID.randomUUID().toString();
                shareContentHelper.saveGUIDToSharePreferences(guid);
                return guid;
            }
        } else {
            guid = UUID.randomUUID().toString();
            shareContentHelper.saveGUIDToSharePreferences(guid);
            return guid;
        }

    }


}
