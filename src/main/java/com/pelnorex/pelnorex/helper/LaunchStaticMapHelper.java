package com.pelnorex.pelnorex.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.StaticMapObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;

import java.util.Locale;

/**
 * A class related to the handling of the Static Map
 */
public class LaunchStaticMapHelper {
    /**
     * the reference of the launchStaticMapHelper
     */
    private static LaunchStaticMapHelper launchStaticMapHelper;

    /**
     * the context of the application
     */
    private Context _context;

    /**
     * Get the singleton of the launch static map helper class. If the launchStaticMapHelper hasn't been created, a new LaunchStaticMapHelper will
     * be created and return. If the launchStaticMapHelper has been created, just return the existing LaunchStaticMapHelper
     * .
     *
     * @return A interface to the call the method of this class
     */
    public static LaunchStaticMapHelper getMapViewControlHelper(Context callerContext) {
        // The launch uses the latest caller's context, not a screen that may be gone.
        if (launchStaticMapHelper == null) {
            launchStaticMapHelper = new LaunchStaticMapHelper(callerContext);
        }
        launchStaticMapHelper._context = callerContext;

        return launchStaticMapHelper;
    }

    /**
     * The constructor of a launchStaticMapHelper is private for the reason of singleton
     *
     * @param context the application context that hold the information of all of the components
     */
    private LaunchStaticMapHelper(Context context) {
        _context = context;
    }

    /**
     * Launch the corresponding map by latitude and longitude with the place name
     *
     * @param staticMapObject the object that hold the location's latitude and longitude, and its name
     */
    public void launchMap(StaticMapObject staticMapObject) {
        if (staticMapObject != null) {
            // Locale.CHINESE keeps '.' as the decimal separator, so 22.28 formats as "22.280000"
            // even where the default locale would write a comma. The text in parentheses becomes
            // the pin label.
            String geoUri = String.format(Locale.CHINESE, "geo:%f,%f?z=%d&q=%f,%f (%s)", staticMapObject.staticMapObject.latitude, staticMapObject.staticMapObject.longitude, 17,
                    staticMapObject.staticMapObject.latitude, staticMapObject.staticMapObject.longitude, staticMapObject.staticMapObject.displayAddress);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            // Naming the Google Maps activity means no other map app is offered. If it isn't
            // installed, the exception is swallowed and nothing opens.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            try {
                _context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Launch the corresponding map by latitude and longitude with the place name
     *
     * @param latitude  latitude of the location
     * @param longitude longitude of the location
     * @param text      display text of the location
     */
    private void launchMap(double latitude, double longitude, String text) {
        // Builds the same geo URI as the StaticMapObject overload.
        String geoUri = String.format(Locale.CHINESE, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                latitude,
                longitude,
                17,
                latitude,
                longitude,
                text);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * A null post is ignored, and the public coordinates are used.
     */
    public void launchMap(PostV3Object post) {
        if (post != null) {
            launchMap(post.publicLatitude, post.publicLongitude, post.displayText);
        }

    }

    /**
     * A null post is ignored.
     */
    public void launchMap(PostObject post) {
        if (post != null) {
            launchMap(post.latitude, post.longitude, post.displayText);
        }
    }
}
