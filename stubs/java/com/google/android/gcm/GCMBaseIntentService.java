// Stand-in for the old GCM client library (never served by the registry): the intent service that
// turns the push service's intents into the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /**
     * The sender ids the app registers with.
     */
    protected String[] getSenderIds(Context context) {
        // Always throws in this stub, which has no constructor taking sender ids; the library
        // returns the ids given to its constructor and throws only when none were given.
        throw new IllegalStateException("sender id(s) not set");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            String regId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
            if (regId != null) {
                onRegistered(context, regId);
            } else if (intent.hasExtra(GCMConstants.EXTRA_UNREGISTERED)) {
                onUnregistered(context, intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED));
            } else {
                onError(context, error);
            }
        } else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            onMessage(context, intent);
        }
    }
}
