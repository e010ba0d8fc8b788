package com.zendelio.module.app.activity;

import android.view.View;

import com.zendelio.module.view.helper.CcVisibility;

/**
 * Back listener that consumes a back press by hiding its view when that view is visible; otherwise
 * it returns false and the press passes on.
 */
public class CcVisibilityBackListener implements CcBackListener {

	CcVisibility mVisibility;
	
	public CcVisibilityBackListener(View v) {
		this(new CcVisibility(v));
	}
	
	public CcVisibilityBackListener(CcVisibility ccVisibility) {
		mVisibility = ccVisibility;
	}

	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		
		if(mVisibility.isVisible()) {
			mVisibility.hide();
			handled = true;
		}
		
		return handled;
	}
}
