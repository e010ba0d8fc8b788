/*
 * A GestureDetector that, when its listener is a CcOnGestureListener, also reports the lifting or
 * cancelling of a touch through onUp before normal gesture handling. Any other listener gets plain
 * GestureDetector behaviour.
 */
package com.zendelio.module.view.helper;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CcGestureDetector extends GestureDetector {
    CcOnGestureListener mListener;

    public CcGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
        initListener(listener);
    }

    public CcGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        super(context, listener, handler);
        initListener(listener);
    }

    public CcGestureDetector(Context context, OnGestureListener listener, Handler handler, boolean unused) {
        super(context, listener, handler, unused);
        initListener(listener);
    }

    void initListener(OnGestureListener listener) {
        // Only a CcOnGestureListener is kept; otherwise mListener stays null and onUp is never
        // sent.
        if ( listener instanceof CcOnGestureListener )
            mListener = (CcOnGestureListener)listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared whole, so only the final ACTION_UP or a cancel matches. onUp runs
        // before super.onTouchEvent, ahead of any tap or fling callbacks from the same event.
        if ( mListener != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) ) {
            mListener.onUp(ev);
        }

        return super.onTouchEvent(ev);
    }
}
