/*
 * Image view that shows and starts a frame animation as soon as it is built. By default it shows
 * the loading_animation drawable; it shows the livechat drawable when LIVE_CHAT_ICON is passed to
 * the last constructor.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pelnorex.pelnorex.R;

/**
 * Display the loading gif
 */

public class LoadingGIFView extends AppCompatImageView {

    private GifImage mImage = GifImage.LOAGING;

    public LoadingGIFView(Context context) {
        super(context);
        init();
    }

    public LoadingGIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingGIFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingGIFView(Context context, GifImage image) {
        super(context);
        // mImage must be set before init runs, because init picks the drawable from it.
        mImage = image;
        init();
    }

    private void init() {
        if (mImage == GifImage.LOAGING) {
            setImageResource(R.drawable.loading_animation);
        } else {
            setImageResource(R.drawable.livechat);
        }
        setScaleType(ScaleType.CENTER_INSIDE);
        // Both drawables must be animation-list resources; any other drawable type makes this cast
        // throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
        animationDrawable.start();
    }

    public enum GifImage {
        LOAGING,
        LIVE_CHAT_ICON
    }

}
