/*
 * Contract for turning a decoded response bitmap into the drawable shown.
 */
package com.zendelio.module.net.volley.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface  CcTransformation {

    Drawable onResponse(Bitmap bitmap);
}
