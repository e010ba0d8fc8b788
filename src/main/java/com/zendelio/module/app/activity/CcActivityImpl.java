/*
 * Contract that CcActivity fulfils and that bounds CcActivityView's activity type, so a view can
 * reach the context, content, title and back listeners.
 */
package com.zendelio.module.app.activity;

import android.content.Context;

public interface CcActivityImpl {

	public Context getContext();
	public void setContentView(CcActivityView activityView);
	public void setContentTitleView(CcActivityView titleActivityView);
	public void addBackListener(CcBackListener backListener);
	public void removeBackListener(CcBackListener backListener);
}
