/*
 * Robolectric tests for the application base and its helpers: the background timeout driven by
 * window focus, the update check, string lookup across apps, log formatting and the floating log
 * window, app, device, screen and compat helpers, the media chooser and path lookup, and push
 * registration and notifications. Nested subclasses play the parts an app supplies, such as an
 * application asking for a timeout, an activity whose focus the test sets, a string provider, a
 * gallery provider and a push service, and they record what the helpers do to them. The server
 * handle from the shared setup lets tests read the requests the helpers sent.
 */
package com.zendelio.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;

import com.quavalio.globy.Phone;
import com.zendelio.module.R;
import com.zendelio.module.app.provider.CcStringProvider;
import com.zendelio.module.app.provider.CcStringResolver;
import com.zendelio.module.gcm.CcGcmAppServer;
import com.zendelio.module.gcm.CcGcmBaseIntentService;
import com.zendelio.module.gcm.CcGcmManager;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcCompatUtils;
import com.zendelio.module.util.CcDeviceUtils;
import com.zendelio.module.util.CcFileUtils;
import com.zendelio.module.util.CcMediaUtils;
import com.zendelio.module.util.CcScreenUtils;
import com.zendelio.module.view.drawable.CcBorderDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ShopServer;

/** L1 application base, L2 update check and cross-app strings, L3 logging, L15 app and device, L18 media, L29 GCM base. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseJobsTest {
    /**
     * Kept from the shared setup so the update test can read its request log.
     */
    ShopServer mServer;
    /**
     * The test application, used for system services and their shadows.
     */
    Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** An application of the caller's own that asks for the background timeout. */
    public static class TimeoutApp extends com.quavalio.globy.Application {
        /**
         * Counts onBackgroundTimeout calls for the focus test.
         */
        int timeouts;

        @Override
        public void onCreate() {
            super.onCreate();
            // The focus test waits 400 after losing focus, longer than this value, and expects
            // exactly one timeout; a quick loss and regain must give none.
            setBackgroundTimeout(300);
        }

        @Override
        public void onBackgroundTimeout() {
            timeouts++;
        }
    }

    public static class Focusable extends Activity {
        /**
         * Set by the test, so hasWindowFocus reports any state the scenario needs without a real
         * window.
         */
        boolean focus;

        @Override
        public boolean hasWindowFocus() {
            return focus;
        }
    }

    @Test
    @Config(application = TimeoutApp.class)
    public void applicationStartsActivitiesInANewTaskAndTimesOutInTheBackground() throws InterruptedException {
        TimeoutApp app = (TimeoutApp) CcApplication.getInstance();
        app.startActivity(new Intent(app, Focusable.class));
        // There is no calling task behind an application context, so a start from it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Focusable activity = Robolectric.buildActivity(Focusable.class).setup().get();
        activity.focus = true;
        app.setActivityFocusChanged(activity);
        activity.focus = false;
        app.setActivityFocusChanged(activity);
        activity.focus = true;
        app.setActivityFocusChanged(activity);
        // Losing focus and getting it back with no wait in between counts no timeout.
        assertEquals(0, app.timeouts);
        activity.focus = false;
        app.setActivityFocusChanged(activity);
        Thread.sleep(400);
        activity.focus = true;
        app.setActivityFocusChanged(activity);
        // After a loss held longer than the timeout, exactly one call has happened by the time
        // focus returns.
        assertEquals(1, app.timeouts);
    }

    /** A string provider of the caller's own. */
    public static class Strings extends CcStringProvider {
        /** Every cursor handed out, to see that each one was closed. */
        static final List<android.database.Cursor> sCursors = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The parent builds the real cursor; keeping each one lets the test check that the
            // resolver closes it.
            android.database.Cursor cursor = super.query(uri, projection, selection, args, order);
            if (cursor != null) sCursors.add(cursor);
            return cursor;
        }

        @Override
        public String query(String id) {
            // Only greeting has a value; every other id gives null, which the resolver must pass
            // back as null.
            return "greeting".equals(id) ? "hello" : null;
        }
    }

    @Test
    public void updateCheckReportsNewAndRequiredVersionsAndStringsCrossApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> updates = new ArrayList<>();
        // The listener receives the app's own version, the newer version and whether the update is
        // required; the check sends the app id to the status page.
        CcKoapp.init(activity, "99", (app, newer, required) -> updates.add(app + ">" + newer + " " + required));
        // The check answers later, so the test waits until the listener has fired.
        Phone.idleUntil(() -> !updates.isEmpty());
        assertEquals("1.0.0>2.0.0 true", updates.get(0));
        assertEquals("2.0.0", CcKoapp.getNewVersion());
        // A required update finishes the calling activity.
        assertTrue(activity.isFinishing());
        assertTrue(mServer.requests().stream().anyMatch(r -> r.contains("status.html?app=99&id=")));

        Robolectric.setupContentProvider(Strings.class, CcStringProvider.AUTHORITY);
        assertEquals("hello", CcStringResolver.get(mApp.getPackageName(), "greeting"));
        assertNull(CcStringResolver.get(mApp.getPackageName(), "missing"));
        // No provider is registered for another package, so the lookup gives null instead of
        // failing.
        assertNull(CcStringResolver.get("com.other.app", "greeting"));
        // Every cursor, the one for the missing id included, must have been closed after reading.
        assertTrue(Strings.sCursors.stream().allMatch(android.database.Cursor::isClosed));
    }

    @Test
    public void logHelpersFormatAndThePopupLogShowsEntries() {
        List<String> json = CcLog.getJsonList("{\"a\":1,\"b\":[2]}");
        // Six lines in all; the asserted ones are the two braces, the a entry ending in a comma,
        // and the array element 2, which must be indented deeper than the key line.
        assertEquals(6, json.size());
        assertEquals("{", json.get(0));
        assertTrue(json.get(1), json.get(1).contains("\"a\"") && json.get(1).endsWith("1,"));
        assertTrue(json.get(3), json.get(3).trim().endsWith("2"));
        assertTrue(json.get(3).indexOf(json.get(3).trim()) > json.get(1).indexOf(json.get(1).trim()));
        assertEquals("}", json.get(5));
        assertTrue(CcLog.getStackTrace().size() > 0);

        CcPopupLog popup = CcPopupLog.getInstance();
        popup.add("net", "GET", "200 OK");
        // Both entries share the key net, so they make one page, as the count of 1 shows.
        popup.add("net", "POST 500");
        WindowManager windows = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        // The floating log is added through the window manager, so it is found among the shadow's
        // views by the pager it holds.
        View window = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().stream().filter(v -> v.findViewById(R.id.pager) != null).findFirst().get();
        ViewPager pager = window.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, window.getVisibility());
        popup.remove("net");
        assertEquals(0, pager.getAdapter().getCount());
        // Removing the last key empties the pager and hides the window, which stays attached.
        assertEquals(View.GONE, window.getVisibility());
        popup.destroyPopup();
    }

    @Test
    public void appUtilsCompareVersionsUseTheClipboardAndStartOtherApps() {
        // Versions compare segment by segment as numbers: 1.10 is newer than 1.9, a missing
        // segment counts as 0 so 1.2 against 1.2.0 is no update, and 1.2.1 is.
        assertTrue(CcAppUtils.isAvailableUpdate("1.2.9", "1.3"));
        assertFalse(CcAppUtils.isAvailableUpdate("1.10", "1.9"));
        assertFalse(CcAppUtils.isAvailableUpdate("1.2", "1.2.0"));
        assertTrue(CcAppUtils.isAvailableUpdate("1.2", "1.2.1"));
        assertEquals("1.0.0", CcAppUtils.getVersion());

        // An empty clipboard lists nothing, and an item without text is listed as text.
        assertTrue(CcAppUtils.loadClipboards().isEmpty());
        ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("link", android.net.Uri.parse("http://shop.example/1")));
        assertEquals(Arrays.asList("http://shop.example/1"), CcAppUtils.loadClipboards());
        CcAppUtils.saveClipboard("copied");
        // Saving replaces the clip, and loadClipboard reads the new text back.
        assertEquals("copied", CcAppUtils.loadClipboard());
        ClipData two = ClipData.newPlainText("a", "first");
        two.addItem(new ClipData.Item("second"));
        ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(two);
        // Each item of a multi-item clip is listed, in order.
        assertEquals(Arrays.asList("first", "second"), CcAppUtils.loadClipboards());

        Intent launch = CcAppUtils.getLaunchIntentForPackage(mApp.getPackageName());
        // The launch intent resolves to the activity the manifest marks as the launcher.
        assertEquals("com.quavalio.globy.IntroActivity", launch.getComponent().getClassName());
        CcAppUtils.installShortcut("Shop", launch, R.drawable.app_icon);
        // A shortcut is installed by broadcast, carrying the launcher action and the name extra.
        Intent shortcut = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Shop", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // With no store app installed the call returns false instead of throwing.
        assertFalse(CcAppUtils.startPlaystore());
        Phone.installApp("com.android.vending", Intent.ACTION_VIEW, "market");
        assertTrue(CcAppUtils.startPlaystore());
        // Once an app handles the market scheme, the details page opens for this package id.
        assertEquals("market://details?id=com.quavalio.globy", shadowOf(mApp).getNextStartedActivity().getDataString());

        // A whole media scan asks for the storage folder, and its listener goes once it finishes.
        List<String> scans = new ArrayList<>();
        // The receiver count before the scan, to see that the finish receiver is removed again
        // afterwards.
        int receivers = shadowOf(mApp).getRegisteredReceivers().size();
        CcAppUtils.startMediaScan(new CcAppUtils.CcMediaScanListener() {
            @Override
            public void onStart() {
                scans.add("start");
            }

            @Override
            public void onFinish() {
                scans.add("finish");
            }
        });
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        // The newest broadcast is the scan request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, android.net.Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        // Only finish is recorded, so onStart is not called for a whole scan.
        assertEquals(List.of("finish"), scans);
        assertEquals(receivers, shadowOf(mApp).getRegisteredReceivers().size());

        // Breaking the keyboard hides it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.EditText field = new android.widget.EditText(activity);
        activity.setContentView(field);
        CcAppUtils.showKeyboard(activity, field);
        InputMethodManager keyboard = (InputMethodManager) mApp.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard for a field in a live activity makes the soft input visible.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        CcAppUtils.breakKeyboard(field);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void deviceScreenAndCompatHelpers() {
        String id = CcDeviceUtils.getDeviceId();
        // The id stays the same from call to call.
        assertEquals(id, CcDeviceUtils.getDeviceId());
        assertEquals("kept-id", CcDeviceUtils.getDeviceId("kept-id"));
        // A given id is returned as it is, except the fixed MAC value that newer Android reports
        // in place of the real one, which falls back to the generated id.
        assertEquals(id, CcDeviceUtils.getDeviceId("02:00:00:00:00:00"));

        CcDeviceUtils.wakeScreenLock(5000);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        CcDeviceUtils.releaseScreenLock();
        // A lock taken with a timeout is let go by releaseScreenLock.
        assertFalse(lock.isHeld());
        // A second lock first lets go of one still held.
        CcDeviceUtils.wakeScreenLock();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        CcDeviceUtils.wakeScreenLock();
        assertFalse(first.isHeld());
        // Lets go of the second lock so none is left held.
        CcDeviceUtils.releaseScreenLock();

        DisplayMetrics metrics = mApp.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, CcScreenUtils.getDisplaySize().width);
        // The display size matches the resources' display metrics.
        assertEquals(metrics.heightPixels, CcScreenUtils.getDisplaySize().height);

        View view = new View(mApp);
        CcBorderDrawable border = new CcBorderDrawable(0xFF000000, 1);
        CcCompatUtils.setBackground(view, border);
        // The same drawable is set on the view, not a copy.
        assertEquals(border, view.getBackground());
        int[] calls = new int[1];
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> calls[0]++;
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        CcCompatUtils.removeOnGlobalLayoutListener(view, listener);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // Removing the listener before the dispatch keeps the counter at 0.
        assertEquals(0, calls[0]);
    }

    /** The gallery's content provider, which a phone has. */
    public static class Gallery extends android.content.ContentProvider {
        /** Every cursor handed out, to see that each one was closed. */
        static final List<android.database.Cursor> sCursors = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            // One row built from the uri path, so /7 gives /sdcard/DCIM/7.jpg, or no rows for
            // /empty; the columns are whatever projection the caller asks for.
            if (!uri.getPath().equals("/empty")) cursor.addRow(new Object[]{"/sdcard/DCIM" + uri.getPath() + ".jpg"});
            // Each cursor is kept so the test can check it was closed.
            sCursors.add(cursor);
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void mediaChooserStartsTheGalleryAndTheCameraWritesToItsPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CcMediaUtils media = new CcMediaUtils(activity);
        // The two numbers are request codes; picking Gallery must start ACTION_PICK with the
        // second, 22.
        media.showMediaDialog(11, 22);
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        assertEquals("Camera", chooser.getListView().getAdapter().getItem(0));
        // The chooser lists Camera first and Gallery second.
        assertEquals("Gallery", chooser.getListView().getAdapter().getItem(1));
        shadowOf(chooser).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(22, gallery.requestCode);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent camera = media.getCameraIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // With storage mounted, the output extra is a file uri; dropping the scheme must give the
        // path the helper reports.
        String path = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().replace("file://", "");
        assertEquals(path, media.getCameraPath());
        // The new picture goes under the external cache directory as a .jpg file.
        assertTrue(path.startsWith(activity.getExternalCacheDir().getAbsolutePath()));
        assertTrue(path.endsWith(".jpg"));

        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // The path comes from the provider's row for the picked uri.
        assertEquals("/sdcard/DCIM/7.jpg", media.getGalleryPath(new Intent().setData(android.net.Uri.parse("content://gallery.test/7"))));
        // A null intent gives null.
        assertNull(media.getGalleryPath((Intent) null));
        // A cursor with no rows gives null.
        assertNull(media.getGalleryPath(android.net.Uri.parse("content://gallery.test/empty")));
        assertEquals("/sdcard/DCIM/8.jpg", CcFileUtils.getMediaPath(android.net.Uri.parse("content://gallery.test/8")));
        assertNull(CcFileUtils.getMediaPath(android.net.Uri.parse("content://gallery.test/empty")));
        // Every cursor from both lookups must have been closed.
        assertTrue(Gallery.sCursors.stream().allMatch(android.database.Cursor::isClosed));

        // A failed pick gives no path, and the crop tool then starts nothing.
        media.startCropTool(null);
        // Nothing is started, so no result request is waiting.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The push service of the caller's own, as the app's GCMIntentService is. */
    public static class PushService extends CcGcmBaseIntentService {
        @Override
        protected Intent getNotificationIntent(Context context, Intent intent) {
            // Tapping the notification opens a plain activity.
            return new Intent(context, Activity.class);
        }

        @Override
        protected String getNotificationContent(Intent intent) {
            return intent.getStringExtra("content");
        }

        @Override
        protected String getNotificationTitle(Intent intent) {
            return intent.getStringExtra("title");
        }

        @Override
        protected boolean useNotification(Intent intent) {
            // Notifications are always allowed here, so only the use flag decides whether one
            // appears.
            return true;
        }

        @Override
        protected String getNotificationImageUrl(Intent intent) {
            return null;
        }

        void receive(Intent intent) {
            // Lets the test hand a message straight to onMessage with this service as the context.
            onMessage(this, intent);
        }
    }

    @Test
    public void gcmBaseRegistersPostsToTheAppServerAndNotifiesWhenInUse() throws Exception {
        CcGcmManager.reg();
        shadowOf(Looper.getMainLooper()).idle();
        // Registration finishes on the main looper and stores an id.
        assertFalse(CcGcmManager.getId(mApp).isEmpty());
        CcGcmManager.unreg();
        // Unregistering leaves an empty id rather than null.
        assertTrue(CcGcmManager.getId(mApp).isEmpty());

        // Paths containing ok answer OK and the rest NO, so registering succeeds and unregistering
        // fails.
        com.zendelio.module.TinyHttp http = com.zendelio.module.TinyHttp.text(uri -> uri.getPath().contains("ok") ? "OK" : "NO");
        try {
            CcGcmAppServer server = new CcGcmAppServer("shop") {
                @Override
                protected void addParams(CcVolleyPost post, boolean isReg) {
                    post.put("mode", isReg ? "on" : "off");
                }

                @Override
                protected String getServerUrl(boolean isReg) {
                    return http.url(isReg ? "/ok" : "/fail");
                }

                @Override
                protected boolean isSuccess(String response, boolean isReg) {
                    return "OK".equals(response);
                }
            };
            // Use starts off, so the wait below ends only when a successful registration turns it
            // on.
            CcGcmManager.setUse(false);
            server.onRegistered("token-1");
            Phone.idleUntil(() -> CcGcmManager.getUse());
            assertTrue(http.bodies.get(0).contains("token=token-1"));
            // The post body carries the token and the extra params the subclass adds.
            assertTrue(http.bodies.get(0).contains("mode=on"));
            server.onUnregistered("token-1");
            Phone.idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            // A failed unregister shows the failure toast.
            assertEquals(mApp.getString(R.string.cc_gcm_failed_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // After the failure, use stays on.
            assertTrue(CcGcmManager.getUse());
        } finally {
            // Stopped even when an assertion fails, so the server thread does not outlive the
            // test.
            http.stop();
        }

        PushService service = Robolectric.buildService(PushService.class).create().get();
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = new Intent().putExtra("from", "1234").putExtra("title", "Hi").putExtra("content", "New stock");
        CcGcmManager.setUse(false);
        service.receive(message);
        // While use is off, a message shows no notification.
        assertEquals(0, shadowOf(manager).size());
        CcGcmManager.setUse(true);
        service.receive(message);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // With use on, the same message is shown, its content as the notification text.
        assertEquals("New stock", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
