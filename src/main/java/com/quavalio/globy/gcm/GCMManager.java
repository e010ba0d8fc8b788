/*
 * Wraps GCMRegistrar registration behind a stored on/off switch. reg does nothing once
 * PUSH_STATE_PREF is false, treating an unset value as true. Both reg and unreg skip the registrar
 * call silently when no network is available.
 */
package com.quavalio.globy.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.util.CcNetworkUtils;

public class GCMManager {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String PUSH_STATE_PREF = "PUSH_STATE_PREF";

    public static void reg(Context context) {
        reg(context, SENDER_ID);
    }

    public static void reg(Context context, String senderId) {
        if (!CcPreferences.getBoolean(PUSH_STATE_PREF, true))
            return;
        
        // The device and manifest checks run before the network check, so they happen even when
        // offline.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        if (CcNetworkUtils.isAvailable()) {
            GCMRegistrar.register(context, senderId);
        }
    }

    public static void unreg(Context context) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        if (CcNetworkUtils.isAvailable()) {
            GCMRegistrar.unregister(context);
        }
    }

    public static String getId(Context context) {
        return GCMRegistrar.getRegistrationId(context);
    }

    /**
     * GCMIntentService calls this with false after the server confirms a token that was not
     * accepted.
     */
    public static void setUse(Context context, boolean present) {
        CcPreferences.put(PUSH_STATE_PREF, present);
    }

    public static boolean getUse(Context context) {
        return CcPreferences.getBoolean(PUSH_STATE_PREF);
    }
}
