// Stand-in for Google Maps: a plain map without tiles that keeps the camera, markers and listeners; its view draws the markers, pans on drag and reports taps as marker or map clicks; every camera move ends with the camera-idle listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final Surface view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    GoogleMap(Context context) {
        view = new Surface(context);
    }

    View getView() {
        return view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(apply(update));
    }

    /**
     * This moves the camera at once, with no animation, unlike the library, which animates the
     * move. The idle listener still runs afterwards.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(apply(update));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        main.post(() -> {
            if (idleListener != null) idleListener.onCameraIdle();
        });
    }

    private CameraPosition apply(CameraUpdate u) {
        if (u.bounds == null) return new CameraPosition(u.target, Float.isNaN(u.zoom) ? camera.zoom : clampZoom(u.zoom));
        double[] sw = Projection.worldPoint(u.bounds.southwest, 256), ne = Projection.worldPoint(u.bounds.northeast, 256);
        double availW = Math.max(1, width() - 2 * u.padding), availH = Math.max(1, height() - 2 * u.padding);
        double scale = Math.min(availW / Math.max(ne[0] - sw[0], 1e-9), availH / Math.max(sw[1] - ne[1], 1e-9)) / density();
        LatLng target = Projection.fromWorldPoint((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 256);
        return new CameraPosition(target, clampZoom((float) (Math.log(scale) / Math.log(2))));
    }

    private static float clampZoom(float zoom) {
        return Math.max(2, Math.min(21, zoom));
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /**
     * Before layout the view has no size, so the screen size is used instead. The library throws
     * IllegalStateException for newLatLngBounds with padding before the map is laid out.
     */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private void tap(float x, float y) {
        Projection p = getProjection();
        float reach = 24 * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            float[] pt = p.toScreen(m.getPosition());
            Bitmap icon = m.getIcon();
            boolean hit = icon != null
                    ? Math.abs(x - pt[0]) <= icon.getWidth() / 2f && y <= pt[1] && y >= pt[1] - icon.getHeight()
                    : Math.hypot(x - pt[0], y - pt[1]) <= reach;
            if (hit) {
                // A marker click that is not consumed only centres the camera here. The library
                // also opens the marker's info window.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m))
                    setCamera(new CameraPosition(m.getPosition(), camera.zoom));
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(p.fromScreen(x, y));
    }

    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xFFE8E4DC);
            paint.setColor(0xFFD93025);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection p = getProjection();
            for (Marker m : markers) {
                float[] pt = p.toScreen(m.getPosition());
                Bitmap icon = m.getIcon();
                if (icon != null) canvas.drawBitmap(icon, pt[0] - icon.getWidth() / 2f, pt[1] - icon.getHeight(), null);
                else canvas.drawCircle(pt[0], pt[1], 8 * density(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Only one-finger drags and taps are handled, while the library also zooms on pinch
            // and double tap.
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = lastY = e.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                        dragging = true;
                    if (dragging) {
                        LatLng target = getProjection().fromScreen(width() / 2f - (e.getX() - lastX), height() / 2f - (e.getY() - lastY));
                        camera = new CameraPosition(target, camera.zoom);
                        lastX = e.getX();
                        lastY = e.getY();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) setCamera(camera);
                    else tap(e.getX(), e.getY());
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
