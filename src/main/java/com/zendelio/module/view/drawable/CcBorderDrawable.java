/*
 * Draws a rounded rectangle filled with the border colour, then an inset rounded rectangle over it
 * with the fill colour, so the border shows as a ring of mBorderWidth pixels. The paths are built
 * only in onBoundsChange and drawn in draw, so the drawable shows nothing until it is given
 * bounds.
 */
package com.zendelio.module.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zendelio.module.util.CcUtils;

public class CcBorderDrawable extends Drawable {
    Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path mBorderPath = new Path();
    Path mBgPath = new Path();

    private int mBorderWidth;

    private int mBorderRadius;

    public CcBorderDrawable(int borderColor, int borderWidth ) {
        this(borderColor, borderWidth, Color.TRANSPARENT);
    }

    public CcBorderDrawable(int borderColor, int borderWidth, int fillColor) {
        this(borderColor, borderWidth, fillColor, 0);
    }

    public CcBorderDrawable(int borderColor, int borderWidth, int fillColor, int radius) {
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(borderColor);
        // A transparent colour gets CLEAR mode, which erases the pixels under the path instead of
        // drawing nothing over them.
        mBorderPaint.setXfermode(new PorterDuffXfermode(borderColor != Color.TRANSPARENT ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.CLEAR));

        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(fillColor);
        // With a transparent fill, CLEAR erases the inner area, including the border just drawn
        // there, which leaves a hollow ring.
        mBgPaint.setXfermode(new PorterDuffXfermode(fillColor != Color.TRANSPARENT ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.CLEAR));

        mBorderWidth = borderWidth;
        mBorderRadius = radius;
    }

    public CcBorderDrawable(int borderColor) {
        // The default width is 1dp, converted to pixels.
        this(borderColor, CcUtils.dp2px(1.0F));
    }

    protected void onBoundsChange(Rect bounds) {
        RectF rectF = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        mBorderPath.reset();
        mBorderPath.addRoundRect(rectF, mBorderRadius, mBorderRadius, Path.Direction.CW);

        // Each side is inset by the border width, e.g. bounds 0,0,100,40 with width 2 give
        // 2,2,98,38; both paths use the same corner radius.
        rectF.set(bounds.left + mBorderWidth, bounds.top + mBorderWidth, bounds.right - mBorderWidth, bounds.bottom - mBorderWidth);
        mBgPath.reset();
        mBgPath.addRoundRect(rectF, mBorderRadius, mBorderRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Order matters: the fill path is drawn second, so it covers or clears the inner part of
        // the border path.
        canvas.drawPath(mBorderPath, mBorderPaint);
        canvas.drawPath(mBgPath, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the border paint; the fill paint keeps its own.
        mBorderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBorderPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
