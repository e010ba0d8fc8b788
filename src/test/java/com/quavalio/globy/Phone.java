package com.quavalio.globy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.SslErrorHandler;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.net.volley.CcVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ShopServer;

/**
 * The phone's part that Robolectric leaves to the host: the permissions a target-22 app gets at
 * install, an ANDROID_ID, the network pointed at the stand-in server, and a main looper that runs
 * while the app's background threads work.
 */
public final class Phone {
    private static ShopServer sServer;

    private Phone() {
    }

    /** Prepares a fresh phone and a fresh stand-in server for one test, and returns the server. */
    public static ShopServer setUp() throws Exception {
        if (sServer != null) sServer.stop();
        sServer = new ShopServer(Paths.get("stubs/server/data"));
        sServer.start(0);
        sServer.useAsProxy();
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(application).grantPermissions(info.requestedPermissions);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The library keeps these statics across Robolectric's applications; a new phone starts
        // without them.
        CcPreferences.setPreferences(null);
        Field volley = CcVolley.class.getDeclaredField("mVolley");
        volley.setAccessible(true);
        volley.set(null, null);
        return sServer;
    }

    /**
     * Installs an app, packageName.Main, that takes the action for URIs of the scheme (with the
     * DEFAULT and BROWSABLE categories), as a phone with that app has.
     */
    public static ComponentName installApp(String packageName, String action, String scheme) {
        Application application = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Starts an intent service the app asked for, which handles it on its own worker thread. */
    public static void runService(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(type, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /** Presses a button of a v7 alert dialog, as the user would, and lets its handler run. */
    public static void press(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on 10 ms a turn (Volley batches image replies), until
     * the condition holds, for at most ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An SSL error handler that records each answer as "proceed" or "cancel". */
    public static SslErrorHandler recordingSslHandler(List<String> decisions) {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                decisions.add("proceed");
            }

            @Override
            public void cancel() {
                decisions.add("cancel");
            }
        };
    }

    /** An untrusted certificate on https://shop.example/. */
    public static SslError untrustedCertificate() {
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("shop", "nobody", "20260101000000Z", "20270101000000Z"), "https://shop.example/");
    }
}
