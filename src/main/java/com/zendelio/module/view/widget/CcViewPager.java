/*
 * A ViewPager that can advance on a timer, wrapping from the last page to the first, can have
 * touch paging switched off, and can size its height to the current page. setAutoScroll stores the
 * delay, and setScrollHandler reposts one runnable on mHandler. Every scroll, page movement or
 * attach reposts it, so the countdown restarts after any motion. When the parent does not fix the
 * height, onMeasure measures the current page and caches that height in mHeightMeasureSpec; an
 * adapter data change clears the cache.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CcViewPager extends ViewPager {
	Handler mHandler = new Handler();
	/**
	 * A value of zero or less turns the timer off, because setScrollHandler then posts nothing.
	 */
	private int mScrollDelay;
	Runnable mScrollRunnable;
	private boolean mPagingEnable = true;
	
	public CcViewPager(Context context) {
		super(context);
	}

	public CcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPagingEnable(boolean enable) {
		mPagingEnable = enable;
	}
	
	/**
	 * Only the first call creates the runnable; later calls just change the delay. A delay of zero
	 * or less stops further reposting but leaves any callback already posted in place.
	 */
	public void setAutoScroll(int scrollDelayMillis) {
		if(mScrollRunnable == null) {
			mScrollRunnable = new Runnable() {
				@Override
				public void run() {
					scrollNext();
				}
			};
		}
		this.mScrollDelay = scrollDelayMillis;
		setScrollHandler();
	}
	
	public void scrollPrev() {
		if(getItemCount() > 0) {
			boolean isFirstItem = getCurrentItem() <= 0;
			// Wraps backward: at item 0 of 4 it goes to item 3.
			setCurrentItem(isFirstItem ? getItemCount() - 1 : getCurrentItem() - 1);
		}
		setScrollHandler();
	}
	
	public void scrollNext() {
		if(getItemCount() > 0) {
			boolean isLastItem = getCurrentItem() >= getItemCount() - 1;
			// Wraps forward: at item 3 of 4 it goes to item 0.
			setCurrentItem(isLastItem ? 0 : getCurrentItem() + 1);
		}
		setScrollHandler();
	}
	
	void setScrollHandler() {
		if(mScrollDelay > 0) {
			// Removing before posting keeps at most one pending callback, so each call restarts
			// the full delay instead of adding another tick.
			mHandler.removeCallbacks(mScrollRunnable);
			mHandler.postDelayed(mScrollRunnable, mScrollDelay);	
		}
	}
	
	// A detached pager stops advancing, and starts again when attached.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setScrollHandler();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	public int getItemCount() {
		return getAdapter() != null ? getAdapter().getCount() : 0;
	}
	
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// This fires on every frame of a drag or an animated move, so auto-advance waits a full
		// delay after motion stops.
		setScrollHandler();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off, both methods return false, so swipes are neither intercepted nor
		// consumed here.
		return !mPagingEnable ? false : super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mPagingEnable ? false : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Each call registers another observer on the new adapter. On any data change the cached
		// height is cleared, so the next measure pass measures the page again.
		if(adapter != null) adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				mHeightMeasureSpec = 0;
			}
		});
	}
	
	public void setMeasureForEachItem(boolean isMeasureForEachItem) {
		this.mIsMeasureForEachItem = isMeasureForEachItem;
	}
	
	/**
	 * Last exact height spec taken from a measured page; 0 means none is cached.
	 */
	private int mHeightMeasureSpec;
	/**
	 * When true, the cached height is never reused, so each pass measures the current page.
	 */
	private boolean mIsMeasureForEachItem;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		if(heightMode == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
		} else if(getCurrentItem() > 0 && !mIsMeasureForEachItem && mHeightMeasureSpec > 0) {
			super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);	
			
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			int child = 0;
			View view = getChildAt(child);

			// With no child laid out yet or no adapter, the size from the first super pass stands.
			if (view == null || getAdapter() == null) return;
			
			if(heightMode == MeasureSpec.AT_MOST) {
				// For an AT_MOST height, the page is measured at the width just computed, as an
				// exact value.
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
			}
			
			Object obj = getAdapter().instantiateItem(this, getCurrentItem());
			
			if(obj instanceof Fragment) {
				Fragment f = (Fragment) obj;
				view = f.getView();
			} else if(obj instanceof View) {
				view = (View) obj;
			} else return;
			
			// An UNSPECIFIED height lets the page report its full content height. For example, 480
			// px of content gives 480 even if the parent allows less.
			view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			
			
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);

		    //Set the height of the current item
		    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    // The second super pass applies that exact height, and the spec is kept for later
		    // passes.
		    if(heightMeasureSpec > 0) mHeightMeasureSpec = heightMeasureSpec;
		}
	}
}
