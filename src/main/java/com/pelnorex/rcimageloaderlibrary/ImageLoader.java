package com.pelnorex.rcimageloaderlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Image loader over Picasso (its memory and disk caches): images are scaled down to at most the
 * required width. DisplayImage loads into a view asynchronously; loadImage returns the bitmap.
 */
public class ImageLoader {

    private static final long LOAD_TIMEOUT_SECONDS = 15;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final int _requiredSize;

    public ImageLoader(Context context, int requiredSize) {
        _requiredSize = requiredSize;
    }

    private RequestCreator request(String url) {
        RequestCreator request = Picasso.get().load(url);
        if (_requiredSize > 0) request.resize(_requiredSize, 0).onlyScaleDown();
        return request;
    }

    /** Shows loadingRes while loading and placeholderRes if the load fails. */
    public void DisplayImage(String url, int loadingRes, int placeholderRes, ImageView imageView) {
        if (url == null || url.trim().length() == 0) {
            Picasso.get().cancelRequest(imageView);
            if (placeholderRes != 0) imageView.setImageResource(placeholderRes);
            return;
        }
        RequestCreator request = request(url.trim());
        if (loadingRes != 0) request.placeholder(loadingRes);
        if (placeholderRes != 0) request.error(placeholderRes);
        request.into(imageView);
    }

    /**
     * Blocking load; null when the url is empty or the load fails or times out. On the main thread
     * only an image already cached is returned, and an uncached one is fetched in the background
     * for a later call, so that thread never waits on the network.
     */
    public Bitmap loadImage(final String url) {
        if (url == null || url.trim().length() == 0) return null;
        final boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        Callable<Bitmap> load = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return mainThread ? request(url.trim()).networkPolicy(NetworkPolicy.OFFLINE).get() : request(url.trim()).get();
            }
        };
        try {
            // Picasso refuses blocking loads on the main thread, so those run on a worker.
            if (mainThread) {
                request(url.trim()).fetch();
                return EXECUTOR.submit(load).get(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            }
            return load.call();
        } catch (Exception e) {
            return null;
        }
    }
}
