/*
 * Robolectric tests of push registration and push messages, each starting from Phone.setUp. The
 * consent tests open WebViewActivity with the intro's intent, take the DialogActivity it starts
 * and press a button. They then check the stored preferences, the registration service intent and
 * the scheduled alarm. Other tests call GCMManager.reg and send GCMAlarmReceiver broadcasts
 * directly, or send a RECEIVE broadcast to check the notification, the PushDialogActivity it
 * starts and the detail link handed to an open web view. Started services are only recorded, so
 * nextServiceOf pulls them from the queue and Phone.runService runs them.
 */
package com.quavalio.globy.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.globy.Phone;
import com.quavalio.globy.R;
import com.quavalio.globy.ui.DialogActivity;
import com.quavalio.globy.ui.PushDialogActivity;
import com.quavalio.globy.ui.WebViewActivity;
import com.quavalio.globy.ui.WebViewActivityTest;
import com.quavalio.globy.util.DeviceUtil;
import com.zendelio.module.data.preferences.CcPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import standin.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The image URL carried by the push message, which the dialog shows as a 120 px wide bitmap.
     */
    static final String PUSH_IMAGE = "http://shop-api.example/img/push.png";
    ShopServer mServer;
    Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** The intro, then the web view it starts; returns the web view's controller. */
    private ActivityController<WebViewActivity> openWebView() {
        // Built with the intro's intent and idled, so the web view's startup work has run,
        // including starting the consent prompt.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, WebViewActivityTest.introIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /** Opens the consent prompt the web view starts and answers it. */
    private void answerConsent(int which) {
        // The next started activity must be DialogActivity. It is built from that intent and its
        // alert is answered.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        DialogActivity consent = Robolectric.buildActivity(DialogActivity.class, next).setup().get();
        Phone.press(ShadowDialog.getLatestDialog(), which);
        assertTrue(consent.isFinishing());
        // Idling lets work posted by the answer, such as the ALARM_REGISTER broadcast, run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextServiceOf(Class<?> type) {
        Intent intent;
        // Services of other types ahead in the queue are consumed and dropped, and null means none
        // of the wanted type was started.
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private long pushAlertPosts() {
        return mServer.requests().stream().filter(r -> r.contains("/api/pushalert/")).count();
    }

    private int scheduledAlarms() {
        // Counts the alarms currently scheduled in the shadow AlarmManager.
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void agreeingToPushRegistersAndTheTokenReachesTheServer() throws Exception {
        openWebView();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        assertTrue(CcPreferences.getBoolean("PREF_APP_PUSH"));
        // The default is true, so this assert passes only if false was actually stored.
        assertFalse(CcPreferences.getBoolean("PREF_IS_PUSH_CONFIRM", true));
        assertEquals(1, scheduledAlarms());

        // The registration intent for GCMIntentService carries the registration id, which equals
        // GCMManager.getId.
        Intent registration = nextServiceOf(GCMIntentService.class);
        String regId = registration.getStringExtra("registration_id");
        assertEquals(GCMManager.getId(mApp), regId);
        // Running the service posts the id to pushalert, and the wait ends when the server holds
        // it as this device's token.
        Phone.runService(registration);
        String deviceId = DeviceUtil.getDeviceId(mApp);
        Phone.idleUntil(() -> regId.equals(mServer.token(deviceId)));
        assertEquals("97", mServer.lastForm("/api/pushalert/").get("site_no"));
        // Once handled, the id is stored as reg_id_pref and the type goes from TYPE_START back to
        // TYPE_OTHER.
        assertEquals(regId, CcPreferences.getString("reg_id_pref"));
        assertEquals(GCMIntentService.TYPE_OTHER, GCMIntentService.getRegType(mApp));
    }

    @Test
    public void decliningRegistersNothingAndIsNotAskedAgain() {
        openWebView();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        // The default is true here too, so only a stored false passes.
        assertFalse(CcPreferences.getBoolean("PREF_APP_PUSH", true));
        assertFalse(CcPreferences.getBoolean("PREF_IS_PUSH_CONFIRM", true));
        // After a refusal, neither a registration service nor an alarm has been started.
        assertNull(nextServiceOf(GCMIntentService.class));
        assertEquals(0, scheduledAlarms());

        // A new web view, with PREF_IS_PUSH_CONFIRM now false, must start no DialogActivity.
        Robolectric.buildActivity(WebViewActivity.class).setup();
        Intent next;
        while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
            assertFalse(DialogActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void startRegistrationsResendTheSameIdAndAlarmsReRegisterHourly() throws Exception {
        // A start registration posts to pushalert even when the id is unchanged, so two rounds
        // give two posts.
        GCMIntentService.setRegType(mApp, GCMIntentService.TYPE_START);
        GCMManager.reg(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        Phone.runService(nextServiceOf(GCMIntentService.class));
        Phone.idleUntil(() -> pushAlertPosts() == 1);

        GCMIntentService.setRegType(mApp, GCMIntentService.TYPE_START);
        GCMManager.reg(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        Phone.runService(nextServiceOf(GCMIntentService.class));
        Phone.idleUntil(() -> pushAlertPosts() == 2);
        assertEquals(GCMManager.getId(mApp), mServer.token(DeviceUtil.getDeviceId(mApp)));

        String pkg = mApp.getPackageName();
        // ALARM_REGISTER with a package, boot completed, and ALARM_REGISTER without a package are
        // sent together. Afterwards exactly one alarm is scheduled, repeating every hour, so the
        // requests do not add up to several alarms.
        mApp.sendBroadcast(new Intent(pkg + ".ALARM_REGISTER").setPackage(pkg).setClass(mApp, GCMAlarmReceiver.class));
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(pkg));
        mApp.sendBroadcast(new Intent(pkg + ".ALARM_REGISTER").setClass(mApp, GCMAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduledAlarms());
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0).getIntervalMs());

        // GCM_REQUEST sets TYPE_ALARM and starts a registration. Running that registration brings
        // the type back to TYPE_OTHER and stores the id again.
        mApp.sendBroadcast(new Intent(pkg + ".GCM_REQUEST").setClass(mApp, GCMAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GCMIntentService.TYPE_ALARM, GCMIntentService.getRegType(mApp));
        Intent alarmRegistration = nextServiceOf(GCMIntentService.class);
        assertNotNull(alarmRegistration);
        Phone.runService(alarmRegistration);
        Phone.idleUntil(() -> GCMIntentService.TYPE_OTHER.equals(GCMIntentService.getRegType(mApp)));
        assertEquals(GCMManager.getId(mApp), CcPreferences.getString("reg_id_pref"));
    }

    /**
     * The title goes under data.title and the other fields under plain keys, and the assertions
     * show that the notification and the dialog intent both carry that title.
     */
    private Intent pushMessage() {
        String pkg = mApp.getPackageName();
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(pkg).addCategory(pkg)
                .putExtra("data.title", "Winter sale")
                .putExtra("content", "Everything 30% off today")
                .putExtra("img_file", PUSH_IMAGE)
                .putExtra("link_url", "http://shop-api.example/shop/97/sale");
    }

    @Test
    public void aPushMessageNotifiesWakesAndOpensThePushDialog() throws Exception {
        mApp.sendBroadcast(pushMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast led to a GCMIntentService intent, which is run here.
        Phone.runService(nextServiceOf(GCMIntentService.class));

        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // idleUntil is used because the notification may only appear after background work.
        Phone.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Winter sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Everything 30% off today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // Tapping the notification opens WebViewActivity with IS_PUSH_CLICK set.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(WebViewActivity.IS_PUSH_CLICK, false));

        // The push also starts PushDialogActivity, which carries the message extras and the image
        // URL on.
        Phone.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Winter sale", dialog.getStringExtra("data.title"));
        assertEquals(PUSH_IMAGE, dialog.getStringExtra("img_file"));
    }

    @Test
    public void thePushDialogShowsTheMessageAndItsDetailReachesAnOpenWebView() {
        ActivityController<WebViewActivity> web = openWebView();
        // Clears what the web view started, so the detail intent is the next started activity
        // later.
        shadowOf(mApp).clearNextStartedActivities();

        PushDialogActivity dialog = Robolectric.buildActivity(PushDialogActivity.class, pushMessage()).setup().get();
        assertEquals("Winter sale", ((TextView) dialog.findViewById(R.id.push_shop_name)).getText().toString());
        assertEquals("Everything 30% off today", ((TextView) dialog.findViewById(R.id.push_msg)).getText().toString());
        ImageView image = dialog.findViewById(R.id.push_img);
        // The image loads in the background, and the wait ends once a bitmap drawable is set.
        Phone.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Back leaves the push dialog open.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        // The detail button finishes the dialog and starts WebViewActivity single-top with the
        // link in IS_DETAIL_PUSH.
        dialog.findViewById(R.id.push_detail).performClick();
        assertTrue(dialog.isFinishing());
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://shop-api.example/shop/97/sale", detail.getStringExtra(WebViewActivity.IS_DETAIL_PUSH));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // newIntent hands the intent to the existing web view, which loads the link in its main
        // WebView.
        web.newIntent(detail);
        assertEquals("http://shop-api.example/shop/97/sale",
                shadowOf((android.webkit.WebView) web.get().findViewById(R.id.main_webview)).getLastLoadedUrl());

        PushDialogActivity other = Robolectric.buildActivity(PushDialogActivity.class, pushMessage()).setup().get();
        // The exit button on a second dialog also finishes it.
        other.findViewById(R.id.exit).performClick();
        assertTrue(other.isFinishing());
    }
}
