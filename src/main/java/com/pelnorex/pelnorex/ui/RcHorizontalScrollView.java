/*
 * Horizontal scroll view that detects when scrolling comes to rest after the finger lifts. On
 * release it records scrollX and re-checks it every newCheck milliseconds until two samples match,
 * then calls the registered OnScrollStoppedListener. init installs a default listener that calls
 * getFullyVisibleItem; setOnScrollStoppedListener replaces it.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RcHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "RcHorizontalScrollView";
    private int initialPosition;
    private Context mContext;
    /**
     * Polling interval in milliseconds between position samples.
     */
    private int newCheck = 100;
    private OnScrollStoppedListener onScrollStopListener;
    private Runnable scrollerTask;

    public RcHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public RcHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RcHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.scrollerTask = new Runnable() {
            public void run() {
                int newPosition = getScrollX();
                // For example, lifted at 300 and at 340 after 100 ms, it polls again; if 340 is
                // read once more, scrolling has stopped.
                if (initialPosition - newPosition == 0) {
                    if (onScrollStopListener != null) {
                        onScrollStopListener.onScrollStopped();
                    }
                } else {
                    initialPosition = getScrollX();
                    RcHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 1 is MotionEvent.ACTION_UP, so polling starts when the finger lifts.
                if (event.getAction() == 1) {
                    startScrollerTask();
                }
                // Returning false lets the scroll view handle the event and keep scrolling.
                return false;
            }
        });
        setOnScrollStoppedListener(new OnScrollStoppedListener() {
            public void onScrollStopped() {
                getFullyVisibleItem();
            }
        });
    }

    private void getFullyVisibleItem() {
        Rect hitRect = new Rect();
        getHitRect(hitRect);
        LinearLayout container = new LinearLayout(this.mContext);
        container.getLocalVisibleRect(hitRect);
    }

    public void setOnScrollStoppedListener(RcHorizontalScrollView.OnScrollStoppedListener listener) {
        this.onScrollStopListener = listener;
    }

    private void startScrollerTask() {
        // The baseline is sampled at release, so the first check compares against the position at
        // the moment the finger lifted.
        this.initialPosition = getScrollX();
        postDelayed(this.scrollerTask, (long) this.newCheck);
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }
}
