/*
 * Walks through the app's startup as one long scenario and prints each step with a [globy] prefix
 * instead of asserting. It launches the launcher intent's activity, answers the shortcut and
 * consent dialogs with OK, and runs the services the app started. It then waits for the ad URL and
 * the push token, presses back on the web view, sends a push broadcast and opens the push dialog
 * it leads to. Robolectric only records started activities and services, so launch,
 * launchNextStarted, launchStarted and runStartedServices take the recorded intents and build them
 * in order, all through mApp.
 */
package com.quavalio.globy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.globy.adservice.CcAdService;
import com.quavalio.globy.ui.PushDialogActivity;
import com.quavalio.globy.util.DeviceUtil;
import com.zendelio.module.data.preferences.CcPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ShopServer;

/**
 * The app's start, run as a phone would run it: the manifest's launcher activity through the
 * manifest's application class, against the stand-in shop server. It prints what each screen shows.
 * Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Set at the top of start, before any helper reads started intents from its shadow.
     */
    Application mApp;

    @Test
    public void start() throws Exception {
        ShopServer server = Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
        say("application: " + mApp.getClass().getName());

        // The first activity comes from the manifest's launcher entry rather than a named class.
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        Activity intro = launch(launcher);
        ImageView splash = intro.findViewById(R.id.splash_image);
        Phone.idleUntil(() -> splash.getDrawable() != null);
        say("intro image: " + describe(splash.getDrawable()));

        // The shortcut question appears only when it has not been answered yet, so the step is
        // skipped if no dialog is showing.
        Dialog shortcut = ShadowDialog.getLatestDialog();
        if (shortcut != null && shortcut.isShowing()) {
            sayDialog(shortcut);
            say("  answer: OK");
            Phone.press(shortcut, DialogInterface.BUTTON_POSITIVE);
        }
        // Prints every broadcast sent so far, including the shortcut install with its name extra.
        for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
            say("broadcast: " + broadcast.getAction() + " " + broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        // Two seconds of looper time let the intro's delayed move to the web view happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity web = launchNextStarted();
        say("web view main URL: " + shadowOf((WebView) web.findViewById(R.id.main_webview)).getLastLoadedUrl());
        say("web view bottom URL: " + shadowOf((WebView) web.findViewById(R.id.bottom_webview)).getLastLoadedUrl());

        // The web view may start the consent prompt next. When it does, OK is pressed, which
        // starts push registration.
        Activity consent = launchNextStarted();
        if (consent != null) {
            sayDialog(ShadowDialog.getLatestDialog());
            say("  answer: OK");
            Phone.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        // Runs the services started so far, including the registration service started by OK.
        runStartedServices();
        // Waits until an ad URL is stored and at least two close-ad requests have reached the
        // server, then until the server holds this device's token.
        Phone.idleUntil(() -> !CcPreferences.getString("PREF_AD_URL").isEmpty()
                && server.requests().stream().filter(r -> r.contains("/api/closead/")).count() >= 2);
        Phone.idleUntil(() -> server.token(DeviceUtil.getDeviceId(mApp)) != null);
        // Half a second more lets queued main-looper work finish before the token is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        say("push token on the server: " + server.token(DeviceUtil.getDeviceId(mApp)));

        say("back key at the main page");
        // Back at the main page either starts the close-ad screen or shows a dialog, and the
        // branch below prints whichever happened.
        web.onBackPressed();
        Activity ad = launchNextStarted();
        if (ad != null) {
            Phone.idleUntil(() -> ((ImageView) ad.findViewById(R.id.close_img)).getDrawable() != null);
            say("close ad image: " + describe(((ImageView) ad.findViewById(R.id.close_img)).getDrawable()));
        } else {
            sayDialog(ShadowDialog.getLatestDialog());
        }

        String pkg = mApp.getPackageName();
        say("push arrives");
        // The RECEIVE broadcast is addressed to this package by setPackage and by a category, and
        // carries title, content, image and link extras.
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(pkg).addCategory(pkg)
                .putExtra("title", "Winter sale").putExtra("content", "Everything 30% off today")
                .putExtra("img_file", "http://shop-api.example/img/push.png")
                .putExtra("link_url", server.sites().get("97").mainPage() + "sale"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts a service, which is run here, and the notification is waited for
        // afterwards.
        runStartedServices();
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Phone.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Also notes whether the notification carries a big picture.
        say("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / " + notification.extras.get(Notification.EXTRA_TEXT)
                + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " (big picture)" : ""));
        // launchStarted consumes and prints any activities started before PushDialogActivity.
        Activity push = launchStarted(PushDialogActivity.class);
        say("push dialog: " + ((TextView) push.findViewById(R.id.push_shop_name)).getText() + " / "
                + ((TextView) push.findViewById(R.id.push_msg)).getText());
    }

    /**
     * Drains the started-service queue. CcAdService is built and created, while every other
     * service is run as an intent service through Phone.runService.
     */
    private void runStartedServices() throws ClassNotFoundException {
        Intent service;
        while ((service = shadowOf(mApp).getNextStartedService()) != null) {
            say("service: " + service.getComponent().getShortClassName() + (service.getAction() != null ? " " + service.getAction() : ""));
            if (service.getComponent().getClassName().equals(CcAdService.class.getName())) {
                Robolectric.buildService(CcAdService.class, service).create();
            } else {
                Phone.runService(service);
            }
        }
    }

    private Activity launchStarted(Class<? extends Activity> type) {
        // A one-element array lets the lambda hand the matching intent out.
        Intent[] found = new Intent[1];
        Phone.idleUntil(() -> {
            Intent next;
            // Intents ahead of the wanted one are taken off the queue and printed, so they are
            // gone afterwards.
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
                say("also started: " + next.getComponent().getShortClassName());
            }
            return false;
        });
        // idleUntil throws on timeout, so found[0] is always set when launch runs.
        return launch(found[0]);
    }

    private Activity launchNextStarted() {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        // Intents without a component, such as a view intent for a URL, are printed and skipped. A
        // null means nothing more was started.
        while (next != null && next.getComponent() == null) {
            say("outside intent: " + next);
            next = shadowOf(mApp).getNextStartedActivity();
        }
        return next == null ? null : launch(next);
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            say("screen: " + type.getSimpleName());
            // setup runs the activity up to resumed and visible, and the following idle lets
            // posted work run.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A bitmap drawable 120 px wide and 90 high prints as "120x90 bitmap", and any other drawable
     * prints its toString.
     */
    private static String describe(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmap = (BitmapDrawable) drawable;
            return bitmap.getBitmap().getWidth() + "x" + bitmap.getBitmap().getHeight() + " bitmap";
        }
        return String.valueOf(drawable);
    }

    /**
     * Reads the title and message through the appcompat and framework view ids, and a view that is
     * not found prints as empty.
     */
    private static void sayDialog(Dialog dialog) {
        if (dialog == null) return;
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        say("dialog: " + (title == null ? "" : title.getText()) + " / " + (message == null ? "" : message.getText())
                + (dialog instanceof AlertDialog ? buttons((AlertDialog) dialog) : ""));
    }

    /**
     * Lists the positive and negative buttons that have text, each in brackets, for example " [OK]
     * [Cancel]".
     */
    private static String buttons(AlertDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0) {
                text.append(" [").append(dialog.getButton(which).getText()).append("]");
            }
        }
        return text.toString();
    }

    /**
     * The prefix lets the walk-through be picked out of the test output.
     */
    private static void say(String line) {
        System.out.println("[globy] " + line);
    }
}
