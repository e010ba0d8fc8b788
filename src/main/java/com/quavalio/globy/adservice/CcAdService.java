/*
 * Fetches close-ad data when the service is created and prefetches its image. onCreate clears the
 * stored ad preference and posts a request. The raw response is stored under PREF_AD_URL, then the
 * close_ad_img URL from it is looked up in a daily bitmap cache and downloaded only on a miss.
 */
package com.quavalio.globy.adservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.net.volley.cache.CcLruBitmapDailyCache;
import com.quavalio.globy.util.HttpUtils;

public class CcAdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound and only runs when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		requestCloseData();
	}
	
	private void requestCloseData() {
		// Cleared first so a failed request leaves PREF_AD_URL empty instead of holding the
		// previous response.
		CcPreferences.put("PREF_AD_URL", "");
		CcVolley.post().request(HttpUtils.getCloseAd(getApplicationContext()), new CcVolleyRequestListener<String>() {

			@Override
			public void onResponse(final String response) {
				
				CcPreferences.put("PREF_AD_URL", response);
				
				Bitmap bitmap = new CcLruBitmapDailyCache().getBitmap(new CcJsonSelector(response).getString("close_ad_img"));
				
				// Download and cache the close ad image only when it is not cached yet
				if(bitmap == null) {
					CcVolley.img().request(new CcJsonSelector(response).getString("close_ad_img"), new CcVolleyRequestListener<Bitmap>() {

						@Override
						public void onResponse(Bitmap result) {
							new CcLruBitmapDailyCache().putBitmap(new CcJsonSelector(response).getString("close_ad_img"), result);
						}

					});
				}
				
			}
			
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
			}
			
		});
	}
}
