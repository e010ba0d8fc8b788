// Stand-in for the Flurry analytics SDK, which the registry does not serve with these static
// calls. It sends nothing anywhere: it only keeps what the app tells it.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static boolean sLogEnabled;
    private static boolean sCaptureUncaughtExceptions;
    private static String sApiKey;
    private static int sOpenSessions;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        sCaptureUncaughtExceptions = capture;
    }

    public static void onStartSession(Context context) {
        sOpenSessions++;
    }

    public static void onEndSession(Context context) {
        sOpenSessions--;
    }

    public static String getApiKey() {
        return sApiKey;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static boolean isCaptureUncaughtExceptions() {
        return sCaptureUncaughtExceptions;
    }

    public static int getOpenSessions() {
        return sOpenSessions;
    }
}
