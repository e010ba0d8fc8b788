/*
 * Abstract model that hands itself to a single CcPopulateListener when populate is called, with or
 * without a code. Without a listener, populate does nothing, and setting a new listener replaces
 * the old one.
 */
package com.zendelio.module.app.activity;

public abstract class CcActivityModel {
	CcPopulateListener mPopulateListener;

	public abstract void requestModel(int requestCode);
	public abstract void initModel();

	public void populate() {
		if (mPopulateListener != null) {
			mPopulateListener.onPopulate(this);
		}
	}

	public void populate(int populateCode) {
		if (mPopulateListener != null) {
			mPopulateListener.onPopulate(this, populateCode);
		}
	}

	public void setOnPopulateListener(CcPopulateListener l) {
		mPopulateListener = l;
	}

	public static interface CcPopulateListener {
		public void onPopulate(CcActivityModel model);
		public void onPopulate(CcActivityModel model, int populateCode);
	}

}
