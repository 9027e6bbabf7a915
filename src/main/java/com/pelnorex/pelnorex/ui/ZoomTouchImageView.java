/*
 * Keeps a zoom factor and a translation and feeds every touch to a pinch detector and a gesture
 * detector, which update them. Both are applied to the canvas before the superclass draws. Each
 * change ends in clampAndInvalidate, directly or through zoomAround, which clamps the translation
 * so the zoomed content always covers the view. The parent is told not to intercept touches while
 * the image is zoomed or pinched.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view with pinch and double-tap zoom (1x to 4x) and panning while zoomed. The zoom is
 * applied on top of the normal scale type; a single tap is a click.
 */
public class ZoomTouchImageView extends RcImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private float _zoom = 1f;
    private float _transX, _transY;
    private ScaleGestureDetector _scaleDetector;
    private GestureDetector _gestureDetector;

    public ZoomTouchImageView(Context context) {
        super(context);
        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(_zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down event is what lets the detector report the taps and scrolls
                // that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap timeout, so a double tap
                // never also counts as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x a double tap zooms to 2.5x around the tap point; at any larger zoom it
                // returns to 1x.
                zoomAround(_zoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (_zoom <= MIN_ZOOM) return false;
                // Scroll distances are the previous position minus the current one, so subtracting
                // them moves the image with the finger.
                _transX -= dx;
                _transY -= dy;
                clampAndInvalidate();
                return true;
            }
        });
    }

    public void setZoom(float zoom) {
        zoomAround(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomAround(float zoom, float focusX, float focusY) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // Example: zooming from 1x to 2x at focus x=100 with translation 0 gives 100 - 100*2 =
        // -100. Content at x 100 then draws at -100 + 2*100 = 100, so it stays in place.
        float ratio = zoom / _zoom;
        // Keeps the content point under the focus fixed on screen.
        _transX = focusX - (focusX - _transX) * ratio;
        _transY = focusY - (focusY - _transY) * ratio;
        _zoom = zoom;
        clampAndInvalidate();
    }

    private void clampAndInvalidate() {
        // The translation ranges from width*(1-zoom) to 0. At 2x in a 400 px view that is -400 to
        // 0, so no gap shows at either edge; at 1x the translation is forced to 0.
        _transX = Math.min(0, Math.max(getWidth() - getWidth() * _zoom, _transX));
        _transY = Math.min(0, Math.max(getHeight() - getHeight() * _zoom, _transY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _scaleDetector.onTouchEvent(event);
        _gestureDetector.onTouchEvent(event);
        // While zoomed, a swipe pans the image instead of paging the parent.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(_zoom > MIN_ZOOM || event.getPointerCount() > 1);
        // Returning true on every event keeps the whole gesture coming to the detectors.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.translate(_transX, _transY);
        // Translating before scaling makes the screen position equal to the translation plus the
        // zoom times the content position, which is the relation zoomAround assumes.
        canvas.scale(_zoom, _zoom);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
