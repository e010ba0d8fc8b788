/*
 * Turns a response bitmap into a drawable with rounded corners, built by CcImageUtils.
 */
package com.zendelio.module.net.volley.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zendelio.module.util.CcImageUtils;

public class CcRoundCornerTransformation implements CcTransformation {

    private int mRadius;

    public CcRoundCornerTransformation() {
    }

    public CcRoundCornerTransformation(int radius) {
        mRadius = radius;
    }

    @Override
    public Drawable onResponse(Bitmap bitmap) {
        // A radius of 0, the no-argument default, calls cropRoundCorner without a radius; any
        // other value is passed on.
        return CcImageUtils
                .bitmapToDrawable((mRadius == 0) ? CcImageUtils.cropRoundCorner(bitmap) : CcImageUtils
                        .cropRoundCorner(bitmap, mRadius));
    }
}
