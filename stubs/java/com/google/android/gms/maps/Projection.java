// Stand-in for Google Maps: converts between screen pixels and the world in Web Mercator for a camera and view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double world;
    private final double[] center;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.world = 256 * density * Math.pow(2, camera.zoom);
        this.center = worldPoint(camera.target, world);
        this.width = width;
        this.height = height;
    }

    static double[] worldPoint(LatLng p, double world) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return new double[]{(p.longitude + 180) / 360 * world, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world};
    }

    static LatLng fromWorldPoint(double x, double y, double world) {
        double lat = 90 - 360 * Math.atan(Math.exp((y / world - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, x / world * 360 - 180);
    }

    float[] toScreen(LatLng p) {
        double[] w = worldPoint(p, world);
        return new float[]{(float) (w[0] - center[0] + width / 2.0), (float) (w[1] - center[1] + height / 2.0)};
    }

    LatLng fromScreen(float x, float y) {
        return fromWorldPoint(center[0] + x - width / 2.0, center[1] + y - height / 2.0, world);
    }

    public VisibleRegion getVisibleRegion() {
        // Only latLngBounds is filled, while the library's VisibleRegion also gives the four
        // corner points.
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }
}
