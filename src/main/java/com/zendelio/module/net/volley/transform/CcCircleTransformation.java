/*
 * Turns a response bitmap into a drawable cut to a circle, through CcImageUtils.cropCircle and
 * then bitmapToDrawable.
 */
package com.zendelio.module.net.volley.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zendelio.module.util.CcImageUtils;

public class CcCircleTransformation implements CcTransformation {

    @Override
    public Drawable onResponse(Bitmap bitmap) {
        return CcImageUtils.bitmapToDrawable(CcImageUtils.cropCircle(bitmap));
    }
}
