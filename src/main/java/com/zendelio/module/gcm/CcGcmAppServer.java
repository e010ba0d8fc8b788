/*
 * Registers or unregisters this device's push token with the app's own server and records the
 * outcome. CcGcmBaseIntentService passes GCM registration events to it through CcGcmListener, and
 * both kinds end in registerServer. That posts the token and device details to a URL the subclass
 * chooses, and onResponse then either stores the push flag in CcGcmManager or shows a failure
 * toast. Subclasses supply the extra parameters, the URL and the success test.
 */
package com.zendelio.module.gcm;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zendelio.module.R;
import com.zendelio.module.app.CcApplication;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcDeviceUtils;

public abstract class CcGcmAppServer implements CcGcmBaseIntentService.CcGcmListener {
	String mAppId;
	Handler mHandler;

	public CcGcmAppServer(String appId) {
		mAppId = appId;
		// The no-argument Handler binds to the Looper of the thread that runs this constructor, so
		// the failure toast in onResponse runs on that thread; construct this object on the main
		// thread.
		mHandler = new Handler();
	}

	@Override
	public void onRegistered(String regId) {
		registerServer(regId, true);
	}

	@Override
	public void onUnregistered(String regId) {
		registerServer(regId, false);
	}

	protected void registerServer(final String regId, final boolean isReg) {
		CcVolleyPost post = CcVolley.post();
		post.put("app_id", mAppId);
		post.put("dev_id", CcDeviceUtils.getDeviceId());
		post.put("token", regId);
		post.put("os", "Android");
		post.put("type", "GCM");
		// Every request carries the common fields above; addParams then lets the subclass add its
		// own fields before the request is sent.
		addParams(post, isReg);
		post.request(getServerUrl(isReg), new CcVolleyRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				CcGcmAppServer.this.onResponse(response, isReg);
			}
		});
	}
	
	void onResponse(final String response, final boolean isReg) {
		if(isSuccess(response, isReg)) {
			// On success the stored push flag follows the request: true after registering, false
			// after unregistering. On failure the flag is left unchanged.
			CcGcmManager.setUse(isReg);
		}
		else {
			// The toast goes through the Handler because this callback is not assumed to run on
			// the thread that owns the UI.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = CcApplication.getInstance();
					Toast.makeText(context, context.getString(R.string.cc_gcm_failed_msg), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	protected abstract void addParams(CcVolleyPost post, boolean isReg);
	
	protected abstract String getServerUrl(boolean isReg);

	protected abstract boolean isSuccess(final String response, final boolean isReg);
}
