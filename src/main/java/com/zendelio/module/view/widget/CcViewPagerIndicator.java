/*
 * Shows a centered row of ImageView dots, one per pager item, and marks the dot of the pager's
 * current item as selected so a state drawable can show it. setViewPager links a CcViewPager: a
 * page listener keeps the selection in step, and setCount builds the dots from the pager's item
 * count. Padding, image and clickability are kept in fields so newly built dots receive them, and
 * each setter also applies itself to existing dots.
 */
package com.zendelio.module.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendelio.module.util.CcUtils;

public class CcViewPagerIndicator extends LinearLayout {
	CcViewPager mPager;
	private int mIndicatorPadding;
	private int mIndicatorResId;
	private boolean mIndicatorClickable;
	
	public CcViewPagerIndicator(Context context) {
		super(context);
		init();
	}

	public CcViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		// Five dp on each side gives ten dp between neighbouring dots.
		setIndicatorPadding(CcUtils.dp2px(5.0f));
	}
	
	/**
	 * The item count is read only here, so call setCount again if the adapter's size changes. Each
	 * call adds another page listener.
	 */
	public void setViewPager(CcViewPager pager) {
		this.mPager = pager;
		this.mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager's own item, so a rotating pager's raw copies map back to their dot.
				setCurrentPosition(mPager.getCurrentItem());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setCount(mPager.getItemCount());
	}
	
	public void setIndicatorPadding(int padding) {
		mIndicatorPadding = padding;
		
		final int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			getChildAt(i).setPadding(padding, 0, padding, 0);
		}	
	}
	
	public void setIndicatorImage(int resId) {	
		mIndicatorResId = resId;
		
		final int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			((ImageView)getChildAt(i)).setImageResource(resId);
		}
	}
	
	public void setIndicatorClickable(boolean indicatorClickable) {
		this.mIndicatorClickable = indicatorClickable;
		
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// setOnClickListener also makes a view clickable, so turning it off clears both the
			// listener and the clickable flag.
			if(indicatorClickable) {
				setIndicatorClickable(i);
			} else {
				getChildAt(i).setOnClickListener(null);
				getChildAt(i).setClickable(false);
			}
		}	
	}
	
	void setIndicatorClickable(final int index) {
		View v = getChildAt(index);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The index is captured when the listener is attached, so tapping dot 2 moves the
				// pager to item 2.
				mPager.setCurrentItem(index);
			}
		});
	}
	
	private View newIndicator() {
		ImageView imageView = new ImageView(getContext().getApplicationContext());
		imageView.setPadding(mIndicatorPadding, 0, mIndicatorPadding, 0);
		imageView.setImageResource(mIndicatorResId);
		return imageView;
	}
	
	private void addIndicator() {	
		addView(newIndicator());
		// The new dot is the last child, so its index is the count minus one.
		if(mIndicatorClickable) setIndicatorClickable(getChildCount() - 1);
	}

	public void setCount(int count) {
		// Rebuilds every dot from scratch, then restores the selection from the pager when one is
		// attached.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			addIndicator();
		}
		if (mPager != null) {
			setCurrentPosition(mPager.getCurrentItem());
		}  
	}

	public void setCurrentPosition(int position) {
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			// A position outside 0 to count-1 leaves no dot selected.
			getChildAt(i).setSelected(i == position);
		}  
	}
}
