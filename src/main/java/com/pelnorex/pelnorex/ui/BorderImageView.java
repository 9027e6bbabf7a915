/*
 * An image view that draws a rectangular border inset from its edges on top of the image. The
 * border paint comes from the constructor, and setBorderColor recolours it and redraws.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BorderImageView extends RcImageView {
    private Paint mBorderPaint;
    private static final float STROKE_WIDTH = 5.0f;
    private static final int PADDING = 8;

    public BorderImageView(Context context, Paint mBorderPaint) {
        super(context);
        this.mBorderPaint=mBorderPaint;
    }

    private void initBorderPaint() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(STROKE_WIDTH);
    }


    public void setBorderColor(int color){
        // With a null paint only the redraw happens.
        if (mBorderPaint != null) mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try{
            super.onDraw(canvas);
        }catch (Exception e) {
            // retry drawing at a reduced scale
            canvas.scale(0.3f,0.3f);
            canvas.save();
            canvas.restore();
            super.onDraw(canvas);
        }
        // The border is inset by PADDING on every side: in a 100×60 view it runs from (8,8) to
        // (92,52). The rectangle is drawn after the image, so it sits above it.
        canvas.drawRect(PADDING, PADDING, this.getWidth() - PADDING, this.getHeight() - PADDING, mBorderPaint);
    }

}
