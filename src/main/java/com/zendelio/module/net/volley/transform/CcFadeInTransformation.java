/*
 * Turns a response bitmap into a fade-in drawable built by CcDrawableUtils.
 */
package com.zendelio.module.net.volley.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zendelio.module.util.CcDrawableUtils;

public class CcFadeInTransformation implements CcTransformation {

    private int mTimeMillis;

    public CcFadeInTransformation() {
    }

    public CcFadeInTransformation(int fadeInTimeMillis) {
        mTimeMillis = fadeInTimeMillis;
    }

    @Override
    public Drawable onResponse(Bitmap bitmap) {
        // A time of 0, as left by the no-argument constructor, calls the overload without a
        // duration; any other value is passed on.
        return (mTimeMillis == 0) ? CcDrawableUtils.getFadeInDrawable(bitmap) : CcDrawableUtils.getFadeInDrawable(bitmap, mTimeMillis);
    }
}
