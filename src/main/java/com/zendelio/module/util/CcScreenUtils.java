/*
 * Gets the WindowManager from the CcApplication instance, fills DisplayMetrics from the default
 * display, and returns the width and height in pixels.
 */
package com.zendelio.module.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.data.obj.CcRawData;

public class CcScreenUtils {

	/**
	 * The display's width and height in px.
	 */
	public static CcRawData.CcRawSize getDisplaySize() {
		// CcApplication.getInstance has to be set by this point, because it supplies the window
		// service.
		WindowManager windowManager = (WindowManager) CcApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return new CcRawData.CcRawSize(metrics.widthPixels, metrics.heightPixels);
	}
}
