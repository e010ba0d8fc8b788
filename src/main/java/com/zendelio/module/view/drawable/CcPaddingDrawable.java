/*
 * Wraps another drawable and passes it bounds shrunk by a padding on each side, so it is drawn
 * inset within the area given here, while the intrinsic size grows by the same padding. Drawing,
 * alpha, colour filter and opacity are passed straight to the wrapped drawable.
 */
package com.zendelio.module.view.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CcPaddingDrawable extends Drawable {
    Drawable mDrawable;
    private int mPaddingTop;
    private int mPaddingLeft;
    private int mPaddingBottom;
    private int mPaddingRight;

    public CcPaddingDrawable(Resources resources, int resId, int padding) {
        this(resources.getDrawable(resId), padding);
    }

    public CcPaddingDrawable(Drawable drawable, int padding) {
        this(drawable, padding, padding, padding, padding);
    }

    /**
     * The argument order is top, left, right, bottom, which differs from the order of the fields.
     */
    public CcPaddingDrawable(Drawable drawable, int paddingT, int paddingL, int paddingR, int paddingB) {
        mDrawable = drawable;
        mPaddingTop = paddingT;
        mPaddingLeft = paddingL;
        mPaddingBottom = paddingB;
        mPaddingRight = paddingR;
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawable.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, an intrinsic width of 24 with left and right padding of 8 gives 40.
        return mDrawable.getIntrinsicWidth() + mPaddingLeft + mPaddingRight;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight() + mPaddingTop + mPaddingBottom;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The inset bounds go only to the wrapped drawable, without calling the superclass
        // version, e.g. bounds 0,0,48,48 with padding 8 become 8,8,40,40.
        mDrawable.setBounds(left + mPaddingLeft, top + mPaddingTop, right - mPaddingRight, bottom - mPaddingBottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        // Applies the same inset as the int overload, so either form of setBounds reaches the
        // wrapped drawable the same way.
        int l = bounds.left + mPaddingLeft;
        int t = bounds.top + mPaddingTop;
        int r = bounds.right - mPaddingRight;
        int b = bounds.bottom - mPaddingBottom;
        mDrawable.setBounds(l, t, r, b);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }
}
