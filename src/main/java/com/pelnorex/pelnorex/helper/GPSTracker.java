/*
 * Takes a single snapshot of the device position when the object is built. getLocation compares
 * the last known fixes of the GPS and network providers and keeps the newer one; the getters and
 * canGetLocation then read that stored result. Nothing listens for updates, so a fresh position
 * needs a new instance.
 */
package com.pelnorex.pelnorex.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.pelnorex.pelnorex.R;

/**
 * Reads the last known position from the GPS or network provider. Callers check the location
 * permission before creating it.
 */
public class GPSTracker {
    private final Context mContext;
    private Location location;
    private boolean canGetLocation = false;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Without a location service, location stays null and canGetLocation keeps its false
            // default.
            if (lm == null) return;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Disabled providers are skipped, so with both turned off there is no fix.
                if (!lm.isProviderEnabled(provider)) continue;
                Location l = lm.getLastKnownLocation(provider);
                // Keeps the newer fix by time. For example, a GPS fix at time 1000 and a network
                // fix at time 2000 leave the network fix.
                if (l != null && (location == null || l.getTime() > location.getTime())) location = l;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or unknown provider drops any partial result, so canGetLocation
            // ends up false.
            location = null;
        }
        // Derived once here; later calls to canGetLocation never look at the providers again.
        canGetLocation = location != null;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 when there is no fix. Check canGetLocation first, since 0, 0 is itself a valid
        // coordinate.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Asks the user to turn on location and opens the system location settings. */
    public void showSettingsAlert() {
        // AlertDialog needs an Activity context, so mContext must be one for this dialog to show.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.location_permission_alert_msg)
                .setPositiveButton(R.string.alert_go_comfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
