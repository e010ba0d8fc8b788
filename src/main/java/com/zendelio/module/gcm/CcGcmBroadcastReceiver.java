/*
 * Tells the GCM library which service to start for incoming intents, naming it from the app's
 * package; for package "com.example.app" the result is "com.example.app.gcm.CcGcmIntentService",
 * so the app must declare a service with exactly that name.
 */
package com.zendelio.module.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class CcGcmBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".gcm.CcGcmIntentService";
	}
}
