/*
 * Draws the image as the largest circle that fits inside the padding. onDraw renders the normal
 * ImageView into an offscreen layer, paints an inverse circle path over it with a DST_OUT paint,
 * and merges the layer back. Without a scaleType in the layout, the view uses centerCrop so the
 * circle is filled.
 */
package com.raldalin.jaidbusiness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (the largest circle that fits inside the padding). Scales with
 * centerCrop unless the layout sets android:scaleType.
 */
public class CircleImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Path path = new Path();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT clears the destination wherever the path paints, so the covered area becomes
        // transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int cw = w - getPaddingLeft() - getPaddingRight();
        int ch = h - getPaddingTop() - getPaddingBottom();
        // With no room inside the padding there is no circle to cut, so the image is drawn
        // unclipped.
        if (cw <= 0 || ch <= 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        // Example: a 100×80 view with 10 px padding on every side gives a circle centred at (50,
        // 40) with radius min(80, 60) / 2 = 30.
        path.addCircle(getPaddingLeft() + cw / 2f, getPaddingTop() + ch / 2f,
                Math.min(cw, ch) / 2f, Path.Direction.CW);
        // Erase everything outside the circle from an offscreen layer.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        // The layer keeps the erasing from reaching what the parent already drew behind this view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        canvas.drawPath(path, maskPaint);
        canvas.restoreToCount(layer);
    }
}
