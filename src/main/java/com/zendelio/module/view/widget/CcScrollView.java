/*
 * A ScrollView with its fading edge turned off that reports each scroll change to one listener
 * with isScroll true. After 100 ms without changes, it sends a final report with isScroll false at
 * the resting offset. Each change updates the shared runnable's coordinates, cancels its pending
 * post and reposts it, so only the last change in a burst schedules the stop report.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.zendelio.module.app.CcApplication;

public class CcScrollView extends ScrollView {
    Handler mHandler = new Handler();
    CcScrollListener mScrollListener;

    public CcScrollView(Context context) {
        super(context);
        init();
    }

    public CcScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CcScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // A length of 0 turns off the fading edge drawn at the scrolled edges.
        setFadingEdgeLength(0);
    }

    abstract class ScrollRunnable implements Runnable {
        public int x;
        public int y;
    }

    // Reports the end of scrolling once no scroll change happened for 100 ms
    ScrollRunnable mStopScrollRunnable = new ScrollRunnable() {
        @Override
        public void run() {
            if (mScrollListener != null) {
                mScrollListener.onScroll(false, x, y, x, y);
            }
        }
    };

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Without a listener nothing is reported and no stop report is scheduled.
        if (mScrollListener != null) {
            mScrollListener.onScroll(true, x, y, oldx, oldy);
            mStopScrollRunnable.x = x;
            mStopScrollRunnable.y = y;
            mHandler.removeCallbacks(mStopScrollRunnable);
            mHandler.postDelayed(mStopScrollRunnable, 100);
        }
    }

    public interface CcScrollListener {
        public void onScroll(boolean isScroll, int x, int y, int oldx, int oldy);
    }

    public static abstract class CcScrollTouchSlopListener implements CcScrollListener {
        @Override
        public void onScroll(boolean isScroll, int x, int y, int oldx, int oldy) {
            // Touch slop is read from the application context on every call, in pixels scaled for
            // the screen density.
            final ViewConfiguration viewConfiguration = ViewConfiguration.get(CcApplication.getInstance());
            final int touchSlop = viewConfiguration.getScaledTouchSlop();
            // Moving reports pass only when this single change exceeds the slop on one axis. Stop
            // reports always pass, so a listener still sees the end of scrolling.
            if (!isScroll || Math.abs(x - oldx) > touchSlop || Math.abs(y - oldy) > touchSlop) {
                onScrollTouchSlop(isScroll, x, y);
            }
        }

        public abstract void onScrollTouchSlop(boolean isScroll, int x, int y);
    }

    public void setScrollListener(CcScrollListener l) {
        mScrollListener = l;
    }
}
