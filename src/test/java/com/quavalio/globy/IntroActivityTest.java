/*
 * Robolectric tests of IntroActivity against a ShopServer, each prepared by Phone.setUp. They
 * check the init form and the preferences stored from its reply, and that the intro image is saved
 * to a file and downloaded only once. They also cover the retry dialog for an unknown site, the
 * first-start shortcut question with the later move to WebViewActivity, and the version checks
 * that either show a toast or open a market details page. The main looper is driven by hand
 * through Phone.idleUntil and idleFor, so each wait names what must become true.
 */
package com.quavalio.globy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.globy.ui.WebViewActivity;
import com.zendelio.module.data.preferences.CcPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import standin.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    ShopServer mServer;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and starts without the previous test's library statics.
        mServer = Phone.setUp();
    }

    private IntroActivity startIntro() {
        // setup runs create, start and resume. The image arrives after background work, so the
        // helper waits until the splash ImageView has a drawable.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Phone.idleUntil(() -> ((ImageView) intro.findViewById(R.id.splash_image)).getDrawable() != null);
        return intro;
    }

    private long imageDownloads() {
        // Counts requests whose path ends with the intro image, which tells a download apart from
        // reuse of the saved file.
        return mServer.requests().stream().filter(r -> r.endsWith("/img/intro.png")).count();
    }

    @Test
    public void introSendsDeviceDetailsStoresTheReplyAndReusesTheImage() {
        IntroActivity intro = startIntro();

        // lastForm returns the fields of the latest form posted to the init endpoint.
        Map<String, String> form = mServer.lastForm("/api/init/");
        assertEquals("97", form.get("site_no"));
        assertEquals("Android", form.get("os"));
        assertEquals("1", form.get("version_code"));
        assertEquals("1.0.0", form.get("version_name"));
        assertFalse(form.get("device_id").isEmpty());
        assertNotNull(form.get("gmt"));
        assertNotNull(form.get("language"));

        // These three preferences come from the init reply: the main URL built from the site
        // number, the ad flag and the app id.
        assertEquals("http://shop-api.example/shop/97/", CcPreferences.getString("PREF_APP_MAIN_URL"));
        assertTrue(CcPreferences.getBoolean("PREF_AD_ON"));
        assertEquals("97", CcPreferences.getString("PREF_APP_ID"));

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) intro.findViewById(R.id.splash_image)).getDrawable();
        assertEquals(80, shown.getBitmap().getWidth());
        // The image is shown at its 80 px width and is also written to Intro_1.png in the files
        // directory.
        assertTrue(new File(intro.getFilesDir(), "Intro_1.png").exists());
        assertEquals(1, imageDownloads());

        // A second intro in the same test finds the saved file, so the download count stays at 1.
        IntroActivity again = startIntro();
        BitmapDrawable reused = (BitmapDrawable) ((ImageView) again.findViewById(R.id.splash_image)).getDrawable();
        assertEquals(80, reused.getBitmap().getWidth());
        assertEquals(1, imageDownloads());
    }

    @Test
    public void anUnknownSiteGetsTheRetryDialogWhoseOkAsksAgain() {
        // With site 97 removed from the server, the intro shows an alert whose message is the
        // retry string.
        mServer.sites().remove("97");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.retry), ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        // Counts init requests before OK is pressed. OK must send exactly one more, and the wait
        // ends when it arrives.
        long before = mServer.requests().stream().filter(r -> r.contains("/api/init/")).count();
        Phone.press(retry, DialogInterface.BUTTON_POSITIVE);
        Phone.idleUntil(() -> mServer.requests().stream().filter(r -> r.contains("/api/init/")).count() == before + 1);

        // The same dialog is pressed again, and its negative button finishes the intro.
        Phone.press(retry, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void firstStartAsksForTheShortcutAndOpensTheWebView() {
        IntroActivity intro = startIntro();

        // On a first start the latest dialog is the shortcut question, and OK leads to an
        // INSTALL_SHORTCUT broadcast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Phone.press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The broadcast carries the app name and a launch intent back to IntroActivity, and
        // PREF_APP_SHOTCUT is stored as true.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("Globy", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(intro, IntroActivity.class), launch.getComponent());
        assertTrue(CcPreferences.getBoolean("PREF_APP_SHOTCUT"));

        // 1500 ms after the answer, the intro has started WebViewActivity and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The later launch, meant for no answer, opens nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(intro).getNextStartedActivity());

        // reset clears the latest dialog, so a null afterwards shows that this third intro asked
        // nothing once the preference was set.
        ShadowDialog.reset();
        startIntro();
        assertNull(ShadowDialog.getLatestDialog());

        // Unanswered, the question goes with the intro, which opens the web view on its own.
        CcPreferences.put("PREF_APP_SHOTCUT", false);
        // The controller is kept so the activity can be destroyed later, which checks that
        // destroying it also closes the question.
        ActivityController<IntroActivity> unanswered = Robolectric.buildActivity(IntroActivity.class).setup();
        Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog question = ShadowDialog.getLatestDialog();
        // Three seconds of looper time passes the delay after which the intro moves on without an
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(unanswered.get().isFinishing());
        unanswered.pause().stop().destroy();
        assertFalse(question.isShowing());
    }

    @Test
    public void aNewerVersionToastsAndOneBelowTheMinimumOpensThePlayStore() {
        // A server version of 1.1.0, above the app's 1.0.0, only shows a toast whose text ends
        // with the new version.
        mServer.sites().get("97").version = "1.1.0";
        Robolectric.buildActivity(IntroActivity.class).setup();
        Phone.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(v1.1.0)"));

        // Raising the minimum to 1.1.0 puts the app below it. With an app that handles market URIs
        // installed, the intro finishes and opens the details page for this package.
        mServer.sites().get("97").minVersion = "1.1.0";
        // installApp registers an activity for ACTION_VIEW on the market scheme, so the view
        // intent has a target to resolve to.
        Phone.installApp("com.android.vending", Intent.ACTION_VIEW, "market");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Phone.idleUntil(intro::isFinishing);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.quavalio.globy", opened.getDataString());
    }
}
