package com.quavalio.globy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start, run as a phone would run it: the manifest's launcher activity through the
 * manifest's application class, against the stand-in shop server. It prints what each screen shows.
 * Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    Application mApp;

    @Test
    public void start() throws Exception {
        Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
        say("application: " + mApp.getClass().getName());

        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        Activity intro = launch(launcher);
        ImageView splash = intro.findViewById(R.id.splash_image);
        Phone.idleUntil(() -> splash.getDrawable() != null);
        say("intro image: " + describe(splash.getDrawable()));

        Dialog shortcut = ShadowDialog.getLatestDialog();
        if (shortcut != null && shortcut.isShowing()) {
            sayDialog(shortcut);
            say("  answer: OK");
            Phone.press(shortcut, DialogInterface.BUTTON_POSITIVE);
        }
        for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
            say("broadcast: " + broadcast.getAction() + " " + broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity web = launchNextStarted();
        say("web view main URL: " + shadowOf((WebView) web.findViewById(R.id.main_webview)).getLastLoadedUrl());
        say("web view bottom URL: " + shadowOf((WebView) web.findViewById(R.id.bottom_webview)).getLastLoadedUrl());

        Activity consent = launchNextStarted();
        if (consent != null) {
            sayDialog(ShadowDialog.getLatestDialog());
        }
    }

    private Activity launchNextStarted() {
        Intent next = shadowOf(mApp).getNextStartedActivity();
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
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmap = (BitmapDrawable) drawable;
            return bitmap.getBitmap().getWidth() + "x" + bitmap.getBitmap().getHeight() + " bitmap";
        }
        return String.valueOf(drawable);
    }

    private static void sayDialog(Dialog dialog) {
        if (dialog == null) return;
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        say("dialog: " + (title == null ? "" : title.getText()) + " / " + (message == null ? "" : message.getText())
                + (dialog instanceof AlertDialog ? buttons((AlertDialog) dialog) : ""));
    }

    private static String buttons(AlertDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which) != null && dialog.getButton(which).getText().length() > 0) {
                text.append(" [").append(dialog.getButton(which).getText()).append("]");
            }
        }
        return text.toString();
    }

    private static void say(String line) {
        System.out.println("[globy] " + line);
    }
}
