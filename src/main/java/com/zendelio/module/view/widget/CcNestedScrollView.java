/*
 * A NestedScrollView that tells one listener about each scroll change with isScroll true. Once
 * changes stop for 100 ms, it reports once more with isScroll false at the last position. A
 * Handler debounces that stop report: every change stores the new offset in the shared runnable,
 * cancels its pending post and posts it again. CcScrollTouchSlopListener sits on top and drops
 * tiny moving reports.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zendelio.module.app.CcApplication;

public class CcNestedScrollView extends NestedScrollView {
    Handler mHandler = new Handler();
    CcScrollListener mScrollListener;

    public CcNestedScrollView(Context context) {
        super(context);
    }

    public CcNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // On touch down, computeScroll runs first so the position of any running fling is brought
        // up to date before the parent decides whether to intercept.
        if (action == MotionEvent.ACTION_DOWN) {
            computeScroll();
        }
        return super.onInterceptTouchEvent(ev);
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
                // Old and new coordinates are the same final offset, since a stop report carries
                // no movement.
                mScrollListener.onScroll(false, x, y, x, y);
            }
        }
    };

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollListener != null) {
            mScrollListener.onScroll(true, x, y, oldx, oldy);
            mStopScrollRunnable.x = x;
            mStopScrollRunnable.y = y;
            // Example: changes at 0, 40 and 90 ms leave only the last post, so the stop report
            // fires once, at about 190 ms.
            mHandler.removeCallbacks(mStopScrollRunnable);
            mHandler.postDelayed(mStopScrollRunnable, 100);
        }
    }

    public static interface CcScrollListener {
        public void onScroll(boolean isScroll, int x, int y, int oldx, int oldy);
    }

    public static abstract class CcScrollTouchSlopListener implements CcScrollListener {
        @Override
        public void onScroll(boolean isScroll, int x, int y, int oldx, int oldy) {
            final ViewConfiguration viewConfiguration = ViewConfiguration.get(CcApplication.getInstance());
            final int touchSlop = viewConfiguration.getScaledTouchSlop();
            // The slop test looks at this single change and does not accumulate: with a slop of
            // 16, dx 10 and dy 20 passes, while dx 10 and dy 5 is dropped. Stop reports always
            // pass.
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
