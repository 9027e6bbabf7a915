/*
 * Renders map markers, numbered badges, circular images, tag images, category icons and outlined
 * text views as Android bitmaps or views. One shared instance comes from getDrawBitmapHelper and
 * keeps the first Context it receives. The private drawing methods and setMicBitmap use that
 * stored Context for dimensions and colours, while most public methods use the Context passed to
 * them. getMarker chains drawTextOnCanvas, drawTextOnRoundedCanvas and combinedMapMarker.
 * drawMultiLineTextOnCanvas chains getCircleBitmapByViewSize and getCroppedBitmap. In several
 * methods a colour argument of 0 selects a default instead of being drawn as transparent.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CatagoryIconEnum;
import com.pelnorex.pelnorex.enums.MapMarkerStyleEnum;
import com.pelnorex.pelnorex.view_holder.TagViewHolder;

public class BitmapHelper{


    /**
     * Lazily created shared instance; the first getDrawBitmapHelper call creates it and no later
     * call replaces it.
     */
    private static BitmapHelper bitmapHelper = null;
    /**
     * Context captured from the first getDrawBitmapHelper call; drawTextOnRoundedCanvas,
     * drawTextOnCanvas and setMicBitmap read resources through it even when a caller passes
     * another Context to a public method.
     */
    private Context _context;

    /**
     * Returns the shared instance and creates it on first use; the context argument only matters
     * on that first call, and later calls return the existing instance unchanged.
     */
    public static BitmapHelper getDrawBitmapHelper(Context context){
        if(bitmapHelper == null){
            bitmapHelper = new BitmapHelper(context);
        }
        return bitmapHelper;
    }

    private BitmapHelper(Context context){
        this._context = context;
    }

    /**
     * Builds a map marker. The title is always drawn as a boxed label in the style's stroke, title
     * and background colours. An order of 0 returns that label alone. Any other value adds a
     * numbered badge through combinedMapMarker; a negative order is drawn as text such as "-3".
     */
    public Bitmap getMarker(Context context, MapMarkerStyleEnum mapMarkerStyleEnum, String title, int order){

        Bitmap orderBitmap = null;
        Bitmap titleBitmap = drawTextOnCanvas(title, context.getResources().getColor(mapMarkerStyleEnum.getStrokeColorId()), context.getResources().getColor(mapMarkerStyleEnum.getTitleColorId()), context.getResources().getColor(mapMarkerStyleEnum.getBgColorId()));

        if(order == 0){
            return titleBitmap;
        }

        orderBitmap = drawTextOnRoundedCanvas(Integer.toString(order), context.getResources().getColor(mapMarkerStyleEnum.getTitleNumberColor()), context.getResources().getColor(mapMarkerStyleEnum.getTitleNumberBgColor()));

        Bitmap combinedBitmap = combinedMapMarker(titleBitmap, orderBitmap);

        return combinedBitmap;

    }

    /**
     * Composes both bitmaps on a canvas wide and tall enough for both plus 5 px. The title is
     * pushed down by its own height minus a quarter of the badge height, and the badge sits at the
     * top with its centre on the title bitmap's width. Example: title 100x20 and badge 40x40 give
     * a 145x65 canvas, the title at (5, 15) and the badge at (80, 5), so the badge overlaps the
     * title's top right corner.
     */
    private Bitmap combinedMapMarker(Bitmap titleBitmap, Bitmap orderBitmap){
        Bitmap dest = Bitmap.createBitmap(orderBitmap.getWidth() + titleBitmap.getWidth() + 5,
                orderBitmap.getHeight() + titleBitmap.getHeight() + 5,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(titleBitmap,5 , 5 + titleBitmap.getHeight() - (orderBitmap.getHeight()/4),null);
        canvas.drawBitmap(orderBitmap,titleBitmap.getWidth() - orderBitmap.getWidth()/2 , 5,null);

        return dest;
    }

    /**
     * Draws the badge for getMarker. Text of two or more characters gets a rounded rectangle sized
     * to the text. A single character gets a circle sized as if the text were "12", so every
     * one-character badge has the same size whatever its glyph width.
     */
    private Bitmap drawTextOnRoundedCanvas(String text,int textColor, int bgColor){
        // prepare canvas
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(this._context.getResources().getDimension(R.dimen.font_S));
        fillPaint.setStrokeWidth(4);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // Background colour 0 falls back to gray, but only in the rounded-rectangle branch; the
        // single-character branch below sets the colour to bgColor again.
        if(bgColor == 0){
            fillPaint.setColor(Color.GRAY);
        }else{
            fillPaint.setColor(bgColor);
        }

        TextPaint textPaint = new TextPaint();
        // Text colour 0 falls back to the white resource colour.
        if(textColor == 0){
            textPaint.setColor(this._context.getResources().getColor(R.color.color_White));
        }else{
            textPaint.setColor(textColor);
        }

        textPaint.setTextSize(this._context.getResources().getDimension(R.dimen.font_S));
        // Centre alignment makes the x passed to drawText the horizontal midpoint of the text, so
        // rectF.centerX() centres it.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Handle the layout
        float w = textPaint.measureText(text) + 0.5f; // round
        // Width is the measured text width plus 10% and 15 px of padding; example: text measuring
        // 40 px gives w = 40.5 and width = (int)44.55 + 15 = 59.
        int width = (int)(w * 1.1)+15 ;

        // ascent() is negative, so negating it gives the distance from the top of the text to its
        // baseline; adding 0.5 before truncation rounds it.
        int textBaselineY = (int) (-textPaint.ascent() + 0.5f);
        int height = (int) ((textBaselineY + textPaint.descent() + 0.5f) * 1.1)+5;
        // gap is the offset from the vertical centre of the text box to its baseline, so adding it
        // to centerY() centres the glyphs vertically. Example: ascent -20 and descent 5 give gap =
        // 25/2 - 5 = 7.5.
        float gap = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();

        Bitmap gradientBitmap = null;
        Canvas gradientCanvas = null;
        RectF rectF = null;

        if(text.length() > 1){
            //more than one character: draw a rounded rect
            gradientBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            gradientCanvas = new Canvas(gradientBitmap);

            rectF = new RectF(0,0,width,height);

            // The corner radius is 15 px on both axes.
            gradientCanvas.drawRoundRect(rectF,15,15,fillPaint);
            gradientCanvas.drawText(text,rectF.centerX(),rectF.centerY() + gap,textPaint);

            return gradientBitmap;
        }else{

            //single character: draw a circle sized for 2 digits
            w = textPaint.measureText(String.valueOf("12")) + 0.5f; // round
            width = (int)(w * 1.1)+15 ;
            // The bitmap is square, so the circle's diameter comes from the width of "12" and not
            // from the text height.
            gradientBitmap = Bitmap.createBitmap(width,width, Bitmap.Config.ARGB_8888);
            gradientCanvas = new Canvas(gradientBitmap);

            rectF = new RectF(0,0,width,width);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(bgColor);


            // r is half the square's width; the 0.7 offsets below shift both circles by a fraction
            // of a pixel.
            int r = gradientBitmap.getWidth() / 2;

            // The outer disc is centred at r + 0.7 with radius r + 0.7, so it runs 1.4 px past the
            // right and bottom edges. Example: width 40 gives r = 20, with centre and radius both
            // 20.7.
            gradientCanvas.drawCircle(r + 0.7f, r + 0.7f, r + 0.7f, fillPaint);

            // The second disc uses the same paint, with centre and radius scaled by 0.95. For r =
            // 20 the centre is 19.665 and the radius 19.095, so it lies inside the outer disc in
            // the same colour.
            float innerCenter = (float) ((r + 0.7f) * .95);
            gradientCanvas.drawCircle(innerCenter,
                    innerCenter,
                    (float) ((r + 0.1f) *.95),
                    fillPaint);

            gradientCanvas.drawText(text,rectF.centerX(),rectF.centerY() + gap,textPaint);

            return gradientBitmap;
        }
    }


    /**
     * Draws the title label for getMarker: the background colour fills the bitmap, a 4 px stroke
     * outlines it and the text is centred in it. Width and height each add 10% plus 5 px to the
     * text size, computed as in drawTextOnRoundedCanvas.
     */
    private Bitmap drawTextOnCanvas(String text, int strokeColor , int textColor, int bgColor){

        // prepare canvas
        Paint rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setTextSize(this._context.getResources().getDimension(R.dimen.font_S));
        rectPaint.setStrokeWidth(4);
        rectPaint.setStrokeCap(Paint.Cap.ROUND);
        // Each colour argument of 0 is replaced by a resource colour: color_Gray_3 for the stroke,
        // color_Gray_4 for the text and color_White for the background.
        if(strokeColor == 0){
            rectPaint.setColor(this._context.getResources().getColor(R.color.color_Gray_3));
        }else{
            rectPaint.setColor(strokeColor);
        }

        TextPaint textPaint = new TextPaint();

        if(textColor == 0){
            textPaint.setColor(this._context.getResources().getColor(R.color.color_Gray_4));
        }else{
            textPaint.setColor(textColor);
        }

        textPaint.setTextSize(this._context.getResources().getDimension(R.dimen.font_S));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Handle the layout
        float w = textPaint.measureText(text) + 0.5f; // round
        int width = (int)(w * 1.1)+5 ;

        int textBaselineY = (int) (-textPaint.ascent() + 0.5f);
        int height = (int) ((textBaselineY + textPaint.descent() + 0.5f) * 1.1)+5;
        float gap = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();

        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // drawColor fills the whole bitmap before the outline is drawn, so the stroke is painted
        // over the background.
        if(bgColor == 0){
            canvas.drawColor(this._context.getResources().getColor(R.color.color_White));
        }else{
            canvas.drawColor(bgColor);
        }

        RectF rectF = new RectF(0,0,width,height);
        // The stroke is centred on the bitmap edges, so only the inner half of its 4 px width is
        // visible.
        canvas.drawRect(rectF, rectPaint);
        canvas.drawText(text,rectF.centerX(),rectF.centerY() + gap,textPaint);

        return bitmap;

    }

    /**
     * Draws text centred on a white disc with a gray 4 px ring. The bitmap is a square 1.5 times
     * the width of "12" at the small font. Example: "12" measuring 20 px gives w = 20.5 and a 30
     * px square.
     */
    public Bitmap drawTextOnCircleCanvas(Context context, String text){

        String text12 = String.valueOf("12");
        //Setup for canvas  Top
        int width;
        Paint paint = new Paint();

        TextPaint textPainth = new TextPaint();
        textPainth.setColor(context.getResources().getColor(R.color.color_Red));
        textPainth.setTextSize(context.getResources().getDimension(R.dimen.font_S));
        textPainth.setTextAlign(Paint.Align.CENTER);
        float w = textPainth.measureText(text12) + 0.5f; // round
        width = (int)(w * 1.5);
        int textBaselineY = (int) (-textPainth.ascent() + 0.5f);
        int height = (int) ((textBaselineY + textPainth.descent() + 0.5f) * 1.5);

        float gap = (textPainth.descent() - textPainth.ascent()) / 2 - textPainth.descent();

        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, width, width);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.color_White));

        int canvasSize = bitmap.getWidth();


        int r = canvasSize / 2;

        //The padding parameter
        float xpad = 0.7f;
        float ypad = 0.7f;

        // Filled white disc, with centre and radius r + 0.7 as in drawTextOnRoundedCanvas.
        canvas.drawCircle(r + xpad, r + ypad, r + xpad, paint);

        // Switching the same paint to a 4 px stroke makes the second circle only a gray ring,
        // inset slightly by the 0.95 factor.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(context.getResources().getColor(R.color.color_Gray_4));

        float innerCenter = (float) ((r + xpad) * .95);
        canvas.drawCircle(innerCenter,
                innerCenter,
                (float) ((r + 0.1f)*.95),
                paint);

        // Red text, centred horizontally by its alignment and vertically by gap.
        canvas.drawText(text, rectF.centerX(), rectF.centerY() + gap, textPainth);

        return bitmap;

    }



    /**
     * Builds an outlined TextView. The text and the border share the colour from borderColorId,
     * the text size is read in pixels from textSizeId and the border width from borderSizeId.
     * Padding is margin_M horizontally and margin_XS vertically.
     */
    public TextView createTextView(Context context, String text, int borderColorId, int textSizeId, int borderSizeId){

        TextView textView = new TextView(context);
        int colorInt = context.getResources().getColor(borderColorId);
        int borderSize = context.getResources().getDimensionPixelSize(borderSizeId);
        int marginXS = context.getResources().getDimensionPixelSize(R.dimen.margin_XS);
        int marginM = context.getResources().getDimensionPixelSize(R.dimen.margin_M);


        //text
        textView.setText(text);
        // Gives the view provisional bounds of 12 px per character by 30 px, set before any layout
        // pass by a parent.
        textView.layout(0, 0, text.length() * 12 , 30);
        textView.setTextColor(colorInt);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(textSizeId));
        textView.setPadding(marginM, marginXS, marginM, marginXS);


        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(2.1311656E09F);
        shape.setStroke(borderSize, colorInt);
        textView.setBackgroundDrawable(shape);

        return textView;
    }


    /**
     * Decodes a drawable resource and stretches it to a square whose side is the font_XL dimension
     * in pixels. Width and height are scaled independently, so the aspect ratio is not kept.
     * Example: a 64x32 icon with a 48 px target gets scale factors 0.75 and 1.5.
     */
    public Bitmap ResizeImage(Context context, int mapIcon){

        Bitmap mapIconStandard = BitmapFactory.decodeResource(context.getResources(),mapIcon);

        int width = mapIconStandard.getWidth();
        int height = mapIconStandard.getHeight();

        int newWidth = (int)(context.getResources().getDimension(R.dimen.font_XL));
        int newHeight = (int)(context.getResources().getDimension(R.dimen.font_XL));


        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(mapIconStandard, 0, 0,
                width, height, matrix, true);

        return resizedBitmap;
    }


    /**
     * Renders a TagViewHolder into a bitmap. It shows the trimmed title in white, a background of
     * the given colour and the delete icon. bsProductId is stored both as valueType and as the
     * view tag.
     */
    public Bitmap getTagViewImage(Context conntext, String bsProductId, String  title, int color){

            TagViewHolder tagViewHolder = new TagViewHolder(conntext);
            tagViewHolder.valueType = bsProductId;

            tagViewHolder.text.setText(title.trim());
            tagViewHolder.text.setTextColor(conntext.getResources().getColor(R.color.color_White));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(2.1311656E09F);
            shape.setColor(color);
            tagViewHolder.bg.setBackground(shape);
            tagViewHolder.cancel_button.setImageDrawable(conntext.getResources().getDrawable(R.mipmap.delete));

            tagViewHolder.cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            tagViewHolder.setTag(bsProductId);

            //Convert the view to bitmap


            tagViewHolder.setDrawingCacheEnabled(true);
            // Unspecified measure specs let the view take its natural size, which then becomes the
            // layout bounds and the bitmap size.
            tagViewHolder.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
            tagViewHolder.layout(0, 0, tagViewHolder.getMeasuredWidth(), tagViewHolder.getMeasuredHeight());
            tagViewHolder.buildDrawingCache(true);
            // The bitmap is taken from the drawing cache while the cache is still enabled; the
            // cache is turned off only after this call.
            Bitmap bitmap = Bitmap.createBitmap(tagViewHolder.getDrawingCache());
            tagViewHolder.setDrawingCacheEnabled(false);

            return bitmap;
    }

    /**
     * Draws the drawable stretched to exactly widthPixels by heightPixels into a new ARGB_8888
     * bitmap, ignoring its intrinsic size and aspect ratio. The drawable keeps these bounds after
     * the call.
     */
    public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }

    /**
     * Draws a category icon: a square of message_icon size filled with the category colour, with
     * the category's icon text in bold white on top.
     */
    public Bitmap drawIcon(Context context, CatagoryIconEnum catagoryIconEnum){
        int bitmapSize = (int)context.getResources().getDimension(R.dimen.message_icon);
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(context.getResources().getDimension(R.dimen.attachment_icon_font_size));
        Rect rect = new Rect(0, 0, bitmapSize, bitmapSize);

        paint.setColor(context.getResources().getColor(catagoryIconEnum.getColor()));
        canvas.drawRect(rect, paint);

        Rect c = new Rect();
        paint.setColor(context.getResources().getColor(R.color.color_White));
        paint.getTextBounds(catagoryIconEnum.getIconText(), 0, catagoryIconEnum.getIconText().length(), c);

        float f2 = paint.ascent();
        float f3 = paint.descent();

        // The horizontal start is the centre minus half the text size, so the text width is
        // approximated by the text size.
        int x = (int) ( (canvas.getWidth() / 2) - (paint.getTextSize() / 2)  );
        // ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // below the centre and centres the text box vertically. Example: 100 px icon, ascent -28
        // and descent 7 give y = 50 + 10.5, truncated to 60.
        int y = (int) ( (canvas.getHeight() / 2) - ((f3+f2) / 2));

        canvas.drawText(catagoryIconEnum.getIconText(), x, y, paint);

        return bitmap;

    }


    /**
     * Draws text centred on a circular background of margin_XL size. The text is laid out in a
     * TextView, captured from its drawing cache and drawn over a circle built by
     * getCircleBitmapByViewSize from backgroundColor1 and backgroundColor2. A textColor of 0 keeps
     * the TextView's default colour.
     */
    public  Bitmap drawMultiLineTextOnCanvas(Context context, String text, int width, int textColor, int backgroundColor1, int backgroundColor2, boolean usePadding){

        int pixelBitmap = (int)context.getResources().getDimension(R.dimen.margin_XL);

        //step 1: put the text into a textview
        android.widget.TextView textView = new android.widget.TextView(context);
        textView.setText(text);
        if (textColor != 0){
            textView.setTextColor(textColor);
        }
        textView.setGravity(Gravity.CENTER);
        // Unspecified measure specs give the text its natural size; tvWidth and tvHeight below
        // drive the placement.
        textView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));

        int tvWidth = textView.getMeasuredWidth();
        int tvHeight = textView.getMeasuredHeight();
        textView.layout(0, 0, tvWidth, tvHeight);
        textView.setDrawingCacheEnabled(true);
        textView.buildDrawingCache(true);

        //step 2: getText the background composite image
        Bitmap compositeImage = Bitmap.createBitmap(pixelBitmap, pixelBitmap, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(compositeImage);

        //step 3: getText the text image
        Drawable top =  new BitmapDrawable(context.getResources(), textView.getDrawingCache());

        //step 4.1: getText the top bitmap drawable

        Drawable bottom =  new BitmapDrawable(context.getResources(), getCircleBitmapByViewSize(compositeImage, backgroundColor1, backgroundColor2));

        //step 5: set the drawable into textview;
        bottom.setBounds(0, 0, pixelBitmap, pixelBitmap);


        // The text box is 1.1 times the measured text size and is centred by equal insets on
        // opposite sides. Example: square 60, tvWidth 30, tvHeight 20 give left 14 and top 19,
        // bounds 14..46 by 19..41, so the 30x20 text image is stretched to 32x22. Text larger than
        // the square gives negative insets and is clipped.
        int left = pixelBitmap/2 - (int)( ( tvWidth * 1.1 ) )/2;
        int right = left;
        int top_y = pixelBitmap/2 - (int)(tvHeight * 1.1)/2;
        int bottom_y_box = top_y;

        top.setBounds(left ,top_y , pixelBitmap - right, pixelBitmap - bottom_y_box );

        //step 5: set the drawable to canvas;
        bottom.draw(comboImage);
        // The circle is drawn first and the text last, so the text stays on top.
        top.draw(comboImage);

        return compositeImage;
    }

    /*
    * Note this bitmap will be auto resizing to a square bitmap,
    * which is then cropped to a circle
    */
    private Bitmap getCircleBitmapByViewSize(Bitmap bitmap, int backgroundColor1, int backgroundColor2){
        // q is the mean of width and height, and the passed bitmap supplies only that size; its
        // pixels are never read. Colour 0 means unset. Two set colours split the square into a
        // left and a right half, one set colour fills it, and neither gives red.
        int q = (int)(bitmap.getWidth() + bitmap.getHeight())/2;
        Bitmap bg = Bitmap.createBitmap(q , q, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);

        //draw background color
            if (backgroundColor1 != 0 && backgroundColor2 != 0){
                 //two color
                 Paint paint1 = new Paint();
                 paint1.setColor(backgroundColor1);
                 Paint paint2 = new Paint();
                 paint2.setColor(backgroundColor2);
                 // q/2 truncates, so for an odd q the right half is one pixel wider.
                 canvas.drawRect(0, 0,q/2, q, paint1);
                 canvas.drawRect(q/2, 0, q, q, paint2);
            }else if(backgroundColor1 != 0 || backgroundColor2 != 0){
                 //get first color one
                 Paint paint = new Paint();
                 if (backgroundColor1 != 0){
                      paint.setColor(backgroundColor1);
                 }else{
                      paint.setColor(backgroundColor2);
                 }
                 canvas.drawRect(0, 0,q, q, paint);
            }else if (backgroundColor1 == 0 && backgroundColor2 == 0){
                 //defual
                 Paint paint = new Paint();
                 paint.setColor(Color.RED);
                 canvas.drawRect(0, 0,q, q, paint);
            }


       Bitmap bitmapCircle =  getCroppedBitmap(bg);

       return bitmapCircle;
    }

    /**
     * Masks a bitmap to a circle. An opaque disc is drawn on a transparent canvas, then SRC_IN
     * draws the source only where the disc already has alpha. The disc is centred on the bitmap
     * and its radius is half the width, so a non-square input is cut by width alone.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this colour's alpha matters, because SRC_IN replaces the disc's colour with the
        // source pixels.
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so pixels outside the disc stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,         bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Sets the frame's background to a 105 dp circle of black at alpha 100 of 255. The system
     * display density converts dp to pixels, so a density of 2.0 gives a 210 px bitmap.
     */
    public void setMicBitmap(FrameLayout frameLayout){

        final float scale = Resources.getSystem().getDisplayMetrics().density;
        Bitmap b = Bitmap.createBitmap((int) (105 * scale),(int) (105 * scale), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setAlpha(100);
        c.drawCircle(b.getWidth() / 2, b.getHeight() / 2, b.getWidth() / 2, p);

        frameLayout.setBackground(new BitmapDrawable(this._context.getResources(),b));
    }

}
