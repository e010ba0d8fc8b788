/*
 * Routes GCM broadcasts to GCMIntentService by its fully qualified name, which must match if that
 * class moves.
 */
package com.quavalio.globy.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GlobyGCMReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.quavalio.globy.gcm.GCMIntentService";
    }
}
