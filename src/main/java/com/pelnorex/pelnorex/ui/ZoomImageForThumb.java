/*
 * Builds a black full-size overlay holding an image view and adds it to the activity's content
 * view. It then animates the overlay from the thumbnail's bounds to full size by translating and
 * scaling it around its top-left corner. The thumbnail's drawable shows at once, and when a path
 * is given, Picasso loads the full image into the same view. The start bounds are captured once
 * and reused by the click handler, which runs the animation in reverse, shows the thumbnail again
 * and removes the overlay.
 */
package com.pelnorex.pelnorex.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Opens an image full screen over the activity, growing it out of the tapped thumbnail; a tap on
 * the enlarged image shrinks it back into the thumbnail and removes it.
 */
public class ZoomImageForThumb {

    private static final long DURATION = 300;

    public static void zoomImageFromThumb(Activity activity, Context context, final ImageView thumb, String imagePath) {
        // The overlay is placed in the activity's content view; if that view or the thumbnail is
        // missing, nothing happens.
        final ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        if (container == null || thumb == null) return;

        final FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.BLACK);
        final ImageView expanded = new ImageView(context);
        expanded.setScaleType(ImageView.ScaleType.FIT_CENTER);
        expanded.setImageDrawable(thumb.getDrawable());
        overlay.addView(expanded, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (imagePath != null && imagePath.length() > 0) {
            // A path starting with "/" is loaded as a local file; any other string goes to Picasso
            // as a URI.
            RequestCreator request = imagePath.startsWith("/") ? Picasso.get().load(new File(imagePath)) : Picasso.get().load(imagePath);
            if (thumb.getDrawable() != null) request.placeholder(thumb.getDrawable());
            request.into(expanded);
        }

        // Start and end bounds, both relative to the container.
        final Rect start = new Rect();
        final Rect end = new Rect();
        thumb.getGlobalVisibleRect(start);
        container.getGlobalVisibleRect(end);
        // Example: a thumbnail at global (40, 300) inside a container at global (0, 80) starts at
        // (40, 220) within the container.
        start.offset(-end.left, -end.top);
        // Both sizes are kept at least 1 so the scale ratios below never divide by zero before
        // layout.
        final int fullW = Math.max(container.getWidth(), 1);
        final int fullH = Math.max(container.getHeight(), 1);

        // With the pivot at the top-left corner, scaling shrinks toward the translated corner. For
        // example, a 100 px thumbnail in a 1000 px container starts at scale 0.1, covering the
        // thumbnail exactly.
        overlay.setPivotX(0f);
        overlay.setPivotY(0f);
        overlay.setTranslationX(start.left);
        overlay.setTranslationY(start.top);
        overlay.setScaleX(start.width() / (float) fullW);
        overlay.setScaleY(start.height() / (float) fullH);
        overlay.setAlpha(0.5f);
        // The thumbnail is hidden so the overlay appears to grow out of it.
        thumb.setAlpha(0f);
        overlay.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start();

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is removed first so a second tap cannot start another closing
                // animation.
                overlay.setOnClickListener(null);
                overlay.animate().translationX(start.left).translationY(start.top)
                        .scaleX(start.width() / (float) fullW).scaleY(start.height() / (float) fullH)
                        .alpha(0.5f).setDuration(DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                thumb.setAlpha(1f);
                                container.removeView(overlay);
                            }
                        }).start();
            }
        });
    }
}
