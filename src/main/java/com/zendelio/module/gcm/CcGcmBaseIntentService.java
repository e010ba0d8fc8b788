/*
 * Receives GCM callbacks for the app and turns incoming messages into notifications. onMessage
 * shows a notification only if every gate passes, and subclasses supply the title, text, intent,
 * image URL and the per-message opt-in. Registration and unregistration are logged and forwarded
 * to an optional CcGcmListener such as CcGcmAppServer, which reports the token to a server. Errors
 * are only logged.
 */
package com.zendelio.module.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.manager.CcNotificationBuilder;
import com.zendelio.module.util.CcDeviceUtils;
import com.google.android.gcm.GCMBaseIntentService;

public abstract class CcGcmBaseIntentService extends GCMBaseIntentService {
	CcGcmListener mGcmListener;

	@Override
	protected String[] getSenderIds(Context context) {
		// Only the single sender ID constant from CcGcmManager is registered.
		return new String[]{CcGcmManager.GCM_SENDER_ID};
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		CcLog.array(CcLog.Type.I, new Object[]{"GCM Service onMessage", intent.getExtras().toString()});
		
		// All four gates must pass: platform level, the user's push flag stored by
		// CcGcmManager.setUse, the subclass's useNotification decision, and a "from" extra other
		// than "google.com/iid", so messages from that sender never show a notification.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && CcGcmManager.getUse() && useNotification(intent) && !intent.getStringExtra("from").equals("google.com/iid")) {
			CcNotificationBuilder notification = new CcNotificationBuilder(getNotificationTitle(intent), getNotificationContent(intent));
			// A return of 0 means no custom icon, so the builder keeps its own default.
			if(getNotificationIcon(intent) != 0) {
				notification.setIcon(getNotificationIcon(intent));
			}
			notification.setLedOn(true);
			// The default of true comes from isMessageOverwrite; subclasses override it to change
			// how the builder treats a new message.
			notification.setOverwrite(isMessageOverwrite());
			notification.setIntent(getNotificationIntent(context, intent));
			notification.setUseBigPicture(getNotificationImageUrl(intent));
			notification.show();

			CcDeviceUtils.wakeScreenLock(5000);
		}
	}
	
	protected abstract Intent getNotificationIntent(Context context, Intent intent);

	protected abstract String getNotificationContent(Intent intent);

	protected abstract String getNotificationTitle(Intent intent);

	/**
	 * Returns 0 by default, which onMessage reads as "use the builder's default icon".
	 */
	protected int getNotificationIcon(Intent intent) {
		return 0;
	}
	
	protected boolean isMessageOverwrite() {
		return true;
	}

	protected abstract boolean useNotification(Intent intent);

	protected abstract String getNotificationImageUrl(Intent intent);

	@Override
	protected void onRegistered(Context context, String regId) {
		CcLog.array(CcLog.Type.I, new Object[]{"GCM Service onRegistered", regId});

		// Without a listener the new token is only logged, so no app server learns about it.
		if(mGcmListener != null) {
			mGcmListener.onRegistered(regId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		CcLog.array(CcLog.Type.I, new Object[]{"GCM Service onUnregistered", regId});

		if(mGcmListener != null) {
			mGcmListener.onUnregistered(regId);
		}
	}

	@Override
	protected void onError(Context context, String regId) {
		CcLog.array(CcLog.Type.E, new Object[]{"GCM Service onError", regId});
	}

	/**
	 * Callback pair that receives the registration token, implemented by CcGcmAppServer to sync
	 * the token with a server.
	 */
	public interface CcGcmListener {
		public void onRegistered(String regId);

		public void onUnregistered(String regId);
	}
	
	public void setGcmListener(CcGcmListener l) {
		mGcmListener = l;
	}
}
