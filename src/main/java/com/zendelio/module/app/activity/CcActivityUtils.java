/*
 * Builds an activity's content view, inserting a vertical wrapper that puts a title view above the
 * content, and decides whether registered listeners consume a back press. The title can be set
 * before or after the content. When set afterwards, it rewraps the existing child of
 * android.R.id.content. When set before, it is held in mTitleWrapperLayout until getContentView
 * wraps the next content.
 */
package com.zendelio.module.app.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendelio.module.app.CcException;
import com.zendelio.module.util.CcAppUtils;

import java.util.ArrayList;

public class CcActivityUtils {
	/**
	 * Generated on first use and then reused, so every wrapper this helper builds has the same id,
	 * which is how a repeated call is detected.
	 */
	private int mTitleWrapperLayoutId;
	private LinearLayout mTitleWrapperLayout;
	private Activity mActivity;
	private ArrayList<CcBackListener> mBackListenerList = new ArrayList<CcBackListener>();

	public CcActivityUtils(Activity activity) {
		mActivity = activity;
	}

	public void setContentTitleView(CcActivityView titleActivityView) {
		if (titleActivityView != null) {
			// android.R.id.content is the frame holding what setContentView attached. Its first
			// child is the current content, or null if none has been set.
			ViewGroup contentView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			View childView = contentView.getChildAt(0);
			contentView.removeView(childView);
			if (mTitleWrapperLayoutId == 0) {
				mTitleWrapperLayoutId = CcAppUtils.generateViewId();
			}
			LinearLayout titleWrapperLayout = new LinearLayout(mActivity.getApplicationContext());
			titleWrapperLayout.setOrientation(LinearLayout.VERTICAL);
			titleWrapperLayout.addView(titleActivityView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			titleWrapperLayout.setId(mTitleWrapperLayoutId);
			if (childView != null) {
				// A matching id means the content is already a title wrapper from an earlier call.
				if (childView.getId() == mTitleWrapperLayoutId) {
					throw new CcException("CcActivity.setContentTitleView() has already been executed.");
				}
				titleWrapperLayout.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				contentView.addView(titleWrapperLayout);
			} else {
				mTitleWrapperLayout = titleWrapperLayout;
				// setContentTitleView()가 setContentView() 이전에 실행될 경우
				// getContentView()가 수행될 때까지 보관한다.
			}
		}
	}

	public View getContentView(int layoutResId) {
		// Inflated with a null root, so the layout's own root layout parameters are dropped. When
		// the wrapper is used, it supplies MATCH_PARENT parameters instead.
		return getContentView(LayoutInflater.from(mActivity).inflate(layoutResId, null, false));
	}

	public View getContentView(View view) {
		if (mTitleWrapperLayout != null) {
			// A later call replaces the content set before it, below the title.
			if (mTitleWrapperLayout.getChildCount() > 1) mTitleWrapperLayout.removeViewAt(1);
			mTitleWrapperLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			view = mTitleWrapperLayout;
		}
		return view;
	}

	public void addBackListener(CcBackListener l) {
		mBackListenerList.add(l);
	}

	public void removeBackListener(CcBackListener l) {
		mBackListenerList.remove(l);
	}

	/**
	 * Non-confirm listeners are asked in the order they were added, and the first one returning
	 * true ends the walk. Only the last CcConfirmBackListener found is asked, and only if no other
	 * listener consumed the press. For A, C1, B, C2, with A and B returning false, C2 decides and
	 * C1 is never called.
	 */
	public boolean isInteruptedBackPressed() {
		CcBackListener savedBackListener = null;
		for (CcBackListener l : mBackListenerList) {
			if (l instanceof CcConfirmBackListener) {
				savedBackListener = l;
			} else if (l.onBackPressed()) {
				return true;
			}
		}
		if (savedBackListener != null) {
			return savedBackListener.onBackPressed();
		}
		return false;
	}

}
