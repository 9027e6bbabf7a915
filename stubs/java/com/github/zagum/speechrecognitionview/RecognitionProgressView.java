// Stand-in for speechrecognitionview's RecognitionProgressView: listens to a SpeechRecognizer, passes
// every event on to the app's listener, and draws one coloured bar per colour whose height follows
// the voice level (gently moving while playing and no speech is heard).
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

public class RecognitionProgressView extends View implements RecognitionListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private RecognitionListener mListener;
    private int[] mColors;
    private int[] mMaxHeights;
    private boolean mPlaying;
    private float mLevel;

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        recognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        mListener = listener;
    }

    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        mMaxHeights = new int[heights.length];
        for (int i = 0; i < heights.length; i++) {
            mMaxHeights[i] = (int) (heights[i] * mDensity);
        }
        invalidate();
    }

    public void play() {
        mPlaying = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColors == null) {
            return;
        }
        float bar = 5 * mDensity, gap = 5 * mDensity, min = bar;
        float x = (getWidth() - mColors.length * bar - (mColors.length - 1) * gap) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < mColors.length; i++) {
            float max = mMaxHeights != null && i < mMaxHeights.length ? mMaxHeights[i] : 40 * mDensity;
            float level = mLevel > 0 ? mLevel : (mPlaying ? 0.2f + 0.1f * (float) Math.sin(now / 150.0 + i) : 0f);
            float h = Math.max(min, max * level);
            float top = (getHeight() - h) / 2f;
            mPaint.setColor(mColors[i]);
            mRect.set(x, top, x + bar, top + h);
            canvas.drawRoundRect(mRect, bar / 2, bar / 2, mPaint);
            x += bar + gap;
        }
        if (mPlaying) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (mListener != null) mListener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        if (mListener != null) mListener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // typical rms values run from about -2 to 10 dB
        mLevel = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
        invalidate();
        if (mListener != null) mListener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (mListener != null) mListener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        // Only drops the bars back to idle here. The library instead morphs the bars into a
        // rotating circle after speech ends.
        mLevel = 0;
        invalidate();
        if (mListener != null) mListener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        mPlaying = false;
        mLevel = 0;
        invalidate();
        if (mListener != null) mListener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        mPlaying = false;
        mLevel = 0;
        invalidate();
        if (mListener != null) mListener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (mListener != null) mListener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (mListener != null) mListener.onEvent(eventType, params);
    }
}
