/*
 * Checked-change listener for adapter rows that carries the row position, so onCheckedChanged
 * knows which item it belongs to.
 */
package com.zendelio.module.list.helper;

import android.widget.CompoundButton;

public abstract class CcAdapterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private int mPosition;
	
	/**
	 * Call this each time the view is bound to a row; otherwise getPosition returns the previous
	 * value, or 0.
	 */
	public void setPosition(int position) {
		mPosition = position;
	}
	
	public int getPosition() {
		return mPosition;
	}
}
