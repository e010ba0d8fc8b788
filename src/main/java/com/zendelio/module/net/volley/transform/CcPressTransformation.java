/*
 * Turns a response bitmap into the pressed-state drawable from CcDrawableUtils.getPressedDrawable,
 * with no settings of its own.
 */
package com.zendelio.module.net.volley.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zendelio.module.util.CcDrawableUtils;

public class CcPressTransformation implements CcTransformation {

    @Override
    public Drawable onResponse(Bitmap bitmap) {
        return CcDrawableUtils.getPressedDrawable(bitmap);
    }
}
