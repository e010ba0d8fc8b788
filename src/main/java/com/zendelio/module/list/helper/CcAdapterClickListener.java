/*
 * Click listener for adapter rows that stores the row position the click refers to, set with
 * setPosition when binding.
 */
package com.zendelio.module.list.helper;

import android.view.View;

public abstract class CcAdapterClickListener implements View.OnClickListener {
	private int mPosition;
	
	public void setPosition(int position) {
		mPosition = position;
	}
	
	public int getPosition() {
		return mPosition;
	}
}
