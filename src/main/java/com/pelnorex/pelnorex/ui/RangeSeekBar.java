/*
 * Keeps the selection as two fractions of the absolute range, from 0 to 1, and converts them to
 * the caller's number type only when reporting. Setters clamp and order the fractions, and onDraw
 * maps them to x positions inside a track inset by the thumb radius. Touch handling picks a thumb
 * on down, moves it on each event and reports through notifyListener. Because only the fractions
 * are stored, a later setRangeValues keeps the same relative selection: a selection at 50 in
 * 0..100 reads as 100 once the range becomes 0..200.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs selecting a sub-range [min, max] of an absolute range of numbers.
 * Values keep the number type given to setRangeValues. The listener hears about changes made by
 * touch: on release, and while dragging if notifyWhileDragging is set.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * _pressedThumb holds one of these to show which thumb the current gesture drags; it is
     * THUMB_NONE between gestures.
     */
    private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float _density;
    private final int _accentColor;
    /**
     * The radius is 12 dp in pixels. It is also the inset at each end of the track, so a thumb at
     * 0 or 1 is drawn wholly inside the padding.
     */
    private final float _thumbRadius;

    private T _absoluteMin;
    private T _absoluteMax;
    private double _normalizedMin = 0d;
    private double _normalizedMax = 1d;
    private int _pressedThumb = THUMB_NONE;
    private boolean _notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> _listener;

    public RangeSeekBar(Context context) {
        this(context, null, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _density = getResources().getDisplayMetrics().density;
        _thumbRadius = 12 * _density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        _accentColor = a.getColor(0, Color.rgb(0x33, 0xB5, 0xE5));
        a.recycle();
        // These casts are unchecked and the defaults are Float, so a bar typed with another Number
        // needs setRangeValues before values are reported back as T.
        _absoluteMin = (T) Float.valueOf(0f);
        _absoluteMax = (T) Float.valueOf(100f);
        setFocusable(true);
    }

    public void setRangeValues(T minValue, T maxValue) {
        _absoluteMin = minValue;
        _absoluteMax = maxValue;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // A min above the current max carries the max along, so min-then-max restores any pair.
        _normalizedMin = Math.max(0d, Math.min(1d, toNormalized(value)));
        _normalizedMax = Math.max(_normalizedMax, _normalizedMin);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // This mirrors setSelectedMinValue: a max below the current min drags the min down with
        // it.
        _normalizedMax = Math.max(0d, Math.min(1d, toNormalized(value)));
        _normalizedMin = Math.min(_normalizedMin, _normalizedMax);
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notify) {
        _notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        _listener = listener;
    }

    private double toNormalized(T value) {
        double min = _absoluteMin.doubleValue(), max = _absoluteMax.doubleValue();
        // An empty range, where min equals max, maps every value to 0 instead of dividing by zero.
        if (max == min) return 0d;
        return (value.doubleValue() - min) / (max - min);
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // Example: with an Integer range of 0..10 and a fraction of 0.37, v is 3.7, which the
        // Integer branch rounds to 4.
        double v = _absoluteMin.doubleValue() + normalized * (_absoluteMax.doubleValue() - _absoluteMin.doubleValue());
        Number n;
        // The boxed type of _absoluteMin decides the returned type; Double and any unlisted type
        // get the raw double.
        if (_absoluteMin instanceof Float) n = (float) v;
        else if (_absoluteMin instanceof Integer) n = (int) Math.round(v);
        else if (_absoluteMin instanceof Long) n = Math.round(v);
        else if (_absoluteMin instanceof Short) n = (short) Math.round(v);
        else if (_absoluteMin instanceof Byte) n = (byte) Math.round(v);
        else n = v;
        return (T) n;
    }

    private float toScreenX(double normalized) {
        return (float) (getPaddingLeft() + _thumbRadius + normalized * trackWidth());
    }

    private float trackWidth() {
        // The width never drops below 1, so screenToNormalized cannot divide by zero before layout
        // or when padding exceeds the width.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * _thumbRadius);
    }

    private double screenToNormalized(float x) {
        // Example: with left and right padding of 10, a radius of 24 and a width of 300, the track
        // is 232 wide. A touch at x=150 then gives (150-34)/232 = 0.5.
        return Math.max(0d, Math.min(1d, (x - getPaddingLeft() - _thumbRadius) / trackWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 200 dp; otherwise it takes the offered size, even
        // under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * _density) : MeasureSpec.getSize(widthMeasureSpec);
        // The height is the thumb diameter plus 8 dp plus vertical padding, capped by any limit
        // the parent gives.
        int height = (int) (2 * _thumbRadius + 8 * _density) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toScreenX(_normalizedMin), maxX = toScreenX(_normalizedMax);
        _paint.setStyle(Paint.Style.FILL);
        _paint.setStrokeWidth(3 * _density);
        _paint.setColor(Color.LTGRAY);
        // The full track is drawn in grey first, so the accent segment between the thumbs lies on
        // top of it.
        canvas.drawLine(toScreenX(0), cy, toScreenX(1), cy, _paint);
        _paint.setColor(_accentColor);
        canvas.drawLine(minX, cy, maxX, cy, _paint);
        drawThumb(canvas, minX, cy, _pressedThumb == THUMB_MIN);
        drawThumb(canvas, maxX, cy, _pressedThumb == THUMB_MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        _paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, _thumbRadius, _paint);
        _paint.setColor(_accentColor);
        canvas.drawCircle(x, y, pressed ? _thumbRadius * 0.8f : _thumbRadius * 0.6f, _paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _pressedThumb = pickThumb(x);
                // A touch away from both thumbs is left to View's default handling.
                if (_pressedThumb == THUMB_NONE) return super.onTouchEvent(event);
                setPressed(true);
                // This stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // Moving the thumb at once makes a press beside it jump the thumb under the
                // finger.
                drag(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (_pressedThumb != THUMB_NONE) {
                    drag(x);
                    if (_notifyWhileDragging) notifyListener();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_pressedThumb != THUMB_NONE) {
                    // The final position is applied before the listener is called, and the
                    // listener hears once per gesture even if the value did not change.
                    drag(x);
                    _pressedThumb = THUMB_NONE;
                    setPressed(false);
                    invalidate();
                    notifyListener();
                }
                return true;
        }
        return true;
    }

    /** The nearer thumb within reach; when both overlap, the one that can move toward x. */
    private int pickThumb(float x) {
        float dMin = Math.abs(x - toScreenX(_normalizedMin));
        float dMax = Math.abs(x - toScreenX(_normalizedMax));
        float reach = _thumbRadius * 2;
        if (dMin > reach && dMax > reach) return THUMB_NONE;
        // Example: with both thumbs at x=100, a touch at 90 picks min so it can move left, and a
        // touch at 110 picks max.
        if (dMin == dMax) return x < toScreenX(_normalizedMin) ? THUMB_MIN : THUMB_MAX;
        return dMin < dMax ? THUMB_MIN : THUMB_MAX;
    }

    private void drag(float x) {
        double n = screenToNormalized(x);
        // Each thumb stops at the other, so min never passes max.
        if (_pressedThumb == THUMB_MIN) _normalizedMin = Math.min(n, _normalizedMax);
        else if (_pressedThumb == THUMB_MAX) _normalizedMax = Math.max(n, _normalizedMin);
        invalidate();
    }

    private void notifyListener() {
        if (_listener != null) _listener.onRangeSeekBarValuesChanged(this, toValue(_normalizedMin), toValue(_normalizedMax));
    }
}
