/*
 * Sets up the app-wide object: on start it enables image and request logging in the network
 * library, returns a fixed key string, and ignores background timeouts.
 */
package com.quavalio.globy;

import android.graphics.Bitmap;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.net.volley.CcVolley;

public class Application extends CcApplication {

	Bitmap	mCloseImage;

	@Override
	public void onCreate() {
		super.onCreate();

		CcVolley.showImageLog();
		CcVolley.showVolleyLog();
	}

	@Override
	public String getFlurryApiKey() {
		return "YOUR_FLURRY_API_KEY"; // api key
	}

	@Override
	public void onBackgroundTimeout() {
	}
}
