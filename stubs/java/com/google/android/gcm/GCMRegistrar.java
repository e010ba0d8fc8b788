// Stand-in for the old GCM client library (never served by the registry). It plays the push
// service on this device: register makes a registration id, keeps it, and answers the app with the
// REGISTRATION broadcast that the real service would send.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /**
     * The app must have a receiver for the push service's REGISTRATION broadcast.
     */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive " + GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        }
    }

    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String regId = getRegistrationId(context);
        if (regId.isEmpty()) {
            regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
            getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
        }
        context.sendBroadcast(callback(context).putExtra(GCMConstants.EXTRA_REGISTRATION_ID, regId));
    }

    /**
     * Forgets the kept id; the UNREGISTERED answer carries the id that was dropped.
     */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        getPreferences(context).edit().remove(PROPERTY_REG_ID).apply();
        context.sendBroadcast(callback(context).putExtra(GCMConstants.EXTRA_UNREGISTERED, regId));
    }

    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    private static Intent callback(Context context) {
        return new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName());
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
