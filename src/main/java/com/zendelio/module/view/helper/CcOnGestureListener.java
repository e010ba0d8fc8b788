/*
 * A simple gesture listener with an empty onUp hook, which CcGestureDetector calls on touch up or
 * cancel.
 */
package com.zendelio.module.view.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CcOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    public void onUp(MotionEvent ev){}
}
