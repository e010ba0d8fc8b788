/*
 * Wraps a response bitmap in a bordered drawable. onResponse passes the bitmap with the stored
 * colour and width to CcImageUtils.drawBorder, then converts the result to a drawable. Defaults
 * are light grey and 1dp.
 */
package com.zendelio.module.net.volley.transform;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.zendelio.module.util.CcImageUtils;
import com.zendelio.module.util.CcUtils;

public class CcBorderTransformation implements CcTransformation {

    private int mColor;
    private float mSize;

    public CcBorderTransformation() {
        this(Color.LTGRAY);
    }

    public CcBorderTransformation(int color) {
        // The width is kept in pixels, so the 1dp default is converted here.
        this(color, CcUtils.dp2px(1.0F));
    }

    public CcBorderTransformation(int color, float size) {
        mColor = color;
        mSize = size;
    }

    @Override
    public Drawable onResponse(Bitmap bitmap) {
        return CcImageUtils.bitmapToDrawable(CcImageUtils.drawBorder(bitmap, mColor, mSize));
    }
}
