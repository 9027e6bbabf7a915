/*
 * Loads remote images through Picasso into an image view and downscales each decoded bitmap so its
 * width matches a requested size, keeping the aspect ratio. A source that already fits within that
 * size in both dimensions is passed through unscaled. The instance method loads into this view and
 * can report completion through a Picasso callback. The static method loads into any ImageView
 * with a fixed placeholder. The view can also be given a rounded-corner copy of a bitmap, and a
 * helper converts dp to pixels using the system display density.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnorex.pelnorex.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class RcImageView extends android.support.v7.widget.AppCompatImageView {
	public RcImageView(Context context) {
		super(context);
	}

	public RcImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RcImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImageFromUrl(final int targetSize, String url, int placeHolder) {
		loadImageFromUrl(targetSize, url, placeHolder, null, false);
	}

	public void loadImageFromUrl(final int targetSize, String url, int placeHolder, Callback callback, boolean withZoom) {
		try {
			RequestCreator requestCreator =
					Picasso.get().load(url).placeholder(placeHolder);

			requestCreator.transform(new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {

					int targetWidth = targetSize;

					// The ratio of source width to target width also divides the height. For
					// example, a 2000x1000 source with targetSize 500 gives a ratio of 4.0 and a
					// 500x250 result.
					float aspectRatio = source.getWidth() /
							(float) targetSize;
					int targetHeight = Math.round(source.getHeight() / aspectRatio);

					// Keep the original size when the source already fits
					if (source.getWidth() <= targetSize && source.getHeight() <= targetSize) {
						targetWidth = source.getWidth();
						targetHeight = source.getHeight();
					}

					Bitmap.Config config =
							source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;

					// Picasso requires the source to be recycled when a different bitmap is
					// returned. createScaledBitmap can hand back the source itself when the size
					// is unchanged, so the source is recycled only when a new object came back.
					Bitmap scaledBitmap =
							Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
					if (scaledBitmap != source && !source.isRecycled()) {
						source.recycle();
					}

					return scaledBitmap;
				}

				@Override
				public String key() {
					// Picasso caches transformed images under this key, so including targetSize
					// keeps results for different sizes apart.
					return "screensized" + targetSize;
				}
			});

			if (callback != null) {
				requestCreator.into(this, callback);
			} else {
				requestCreator.into(this);
			}
		} catch (Exception ex) {
		}
	}

	public static void loadImageFromUrl(final Context context, ImageView imageView, final String url, final int targetSize) {
		try {
			Picasso.get().load(url).transform(new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					int targetWidth = targetSize;
					float aspectRatio = source.getWidth() / (float) targetSize;
					int targetHeight = Math.round(source.getHeight() / aspectRatio);
					if (source.getWidth() <= targetSize && source.getHeight() <= targetSize) {
						targetWidth = source.getWidth();
						targetHeight = source.getHeight();
					}


					Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
					if (scaledBitmap != source && !source.isRecycled()) {
						source.recycle();
					}
					return scaledBitmap;
				}

				@Override
				public String key() {
					// The prefix differs from the instance method's key, so cache entries from the
					// two loaders never mix, even at the same size.
					return "static screensized" + targetSize;
				}
			}).placeholder(R.mipmap.placeholder).into(imageView);
		} catch (Exception ex) {
		}
	}

	/**
	 * Paints an opaque rounded rectangle onto a transparent ARGB_8888 canvas the size of the
	 * bitmap. It then draws the bitmap with SRC_IN, so only pixels inside that shape keep the
	 * bitmap's colours and the grey fill serves only as an alpha mask. cornerRadius is in pixels.
	 */
	public void setRoundedCornerBitmap(Bitmap bitmap, int cornerRadius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = cornerRadius;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		this.setImageBitmap(output);
	}

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
