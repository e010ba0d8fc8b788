/*
 * Entry point for GCM registration and owner of the stored push on/off flag. reg checks the flag,
 * device support, the manifest and the network before asking GCMRegistrar to register. unreg runs
 * the same device, manifest and network checks without the flag. The flag saved by setUse is read
 * by getUse in CcGcmBaseIntentService.onMessage to decide whether notifications are shown.
 */
package com.zendelio.module.gcm;

import android.content.Context;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.util.CcNetworkUtils;
import com.zendelio.module.util.CcUtils;
import com.google.android.gcm.GCMRegistrar;

public class CcGcmManager {
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String PUSH_PREFERENCES = "PUSH_PREFERENCES";

	/*
	 * Use to GCM Register,
	 * You want to use your own GCM Sender ID, using reg(String senderId)
	 */
	public static void reg() {
		reg(GCM_SENDER_ID);
	}
	
	public static void reg(String senderId) {
		Context context = CcApplication.getInstance();
		// The default of true means a device that has never stored the flag still registers on
		// first use.
		if(CcPreferences.getBoolean(PUSH_PREFERENCES, true)) {
			try {
				GCMRegistrar.checkDevice(context);
			}
			catch (Exception e) {
				// A failed device check is only shown as a toast; execution continues to the
				// manifest check and registration.
				CcUtils.toast(e.getMessage());
			}
			GCMRegistrar.checkManifest(context);

			// With no network, registration is silently skipped and nothing here retries it.
			if(CcNetworkUtils.isAvailable()) {
				GCMRegistrar.register(context, senderId);
			}
		}
	}

	/*
	 * Use to GCM UnRegister
	 */
	public static void unreg() {
		Context context = CcApplication.getInstance();
		// Unlike reg, this device check is not wrapped in a try block, so its exception reaches
		// the caller.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		
		if(CcNetworkUtils.isAvailable()) {
			GCMRegistrar.unregister(context);
		}
	}
	
	public static String getId(Context context) {
		return GCMRegistrar.getRegistrationId(context);
	}

	public static void setUse(boolean value) {
		CcPreferences.put(PUSH_PREFERENCES, value);
	}

	public static boolean getUse() {
		return CcPreferences.getBoolean(PUSH_PREFERENCES);
	}
}
