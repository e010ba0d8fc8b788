/*
 * Robolectric tests drive WebViewActivity from the intent that IntroActivity starts. They call its
 * WebViewClient and WebChromeClient callbacks directly, then check what the shadow WebViews
 * loaded, which intents the shadow Application recorded, and which dialogs or toasts appeared.
 * Most tests get the activity through introIntent followed by open, which clears the
 * started-activity queue, so nextStarted sees only what the step under test starts.
 * installActivity and resolveInfo register fake apps in the shadow PackageManager. This decides
 * whether a link reaches an app, falls back to a market page, or starts nothing.
 */
package com.quavalio.globy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.globy.IntroActivity;
import com.quavalio.globy.Phone;
import com.quavalio.globy.R;
import com.quavalio.globy.adservice.CcAdService;
import com.quavalio.globy.util.HttpUtils;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.cache.CcLruBitmapDailyCache;
import com.zendelio.module.util.CcScreenUtils;
import com.zendelio.module.view.widget.webview.CcWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Server handle from Phone.setUp; backGoesBackThenAsksToExit sets closeAd to false on its "97"
     * site before opening the activity, so back shows the exit dialog instead of the close ad.
     */
    ShopServer mServer;
    Application mApp;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state Phone.setUp builds.
        mServer = Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** Some tests make starts that no app takes throw; the setting would outlive them. */
    @After
    public void tearDown() {
        shadowOf(mApp).checkActivities(false);
    }

    /** Runs the intro against the stand-in and returns the intent it starts the web view with. */
    public static Intent introIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the intro through create, start and resume, so it is live before the waits
        // below.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The negative press below needs the intro's dialog, so this waits for the splash image to
        // get a drawable first.
        Phone.idleUntil(() -> ((ImageView) intro.findViewById(R.id.splash_image)).getDrawable() != null);
        Phone.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Advances the main looper clock by 1.5 seconds so that a delayed start of the web view
        // activity runs before the queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Clears the queue so that starts made while building the returned intent's activity are
        // not mixed with the intro's.
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    private WebViewActivity open(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Drops anything the activity started during setup, so a test's first nextStarted call
        // returns only starts caused by its own link or click.
        shadowOf(mApp).clearNextStartedActivities();
        return activity;
    }

    private static String lastUrl(WebViewActivity activity, int id) {
        // getLastLoadedUrl gives the last URL passed to loadUrl on that view, so it shows the page
        // the activity chose.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private boolean link(WebViewActivity activity, String url) {
        WebView main = activity.findViewById(R.id.main_webview);
        // Calls the client's override check directly, as a tapped link would; true means the
        // client handled the URL itself, and false leaves the WebView to load it.
        return shadowOf(main).getWebViewClient().shouldOverrideUrlLoading(main, url);
    }

    private Intent nextStarted() {
        // Pops the oldest recorded start, or returns null when none is left, so each call checks
        // exactly one start.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void webViewLoadsTheMainPushOrDetailPageWithItsUserAgent() {
        Intent fromIntro = introIntent();
        WebViewActivity activity = open(fromIntro);
        // The intro intent points the main view at site 97's root page.
        assertEquals("http://shop-api.example/shop/97/", lastUrl(activity, R.id.main_webview));
        assertEquals(HttpUtils.getBottom(activity), lastUrl(activity, R.id.bottom_webview));
        String agent = ((WebView) activity.findViewById(R.id.main_webview)).getSettings().getUserAgentString();
        // The user agent ends with the device id and site_no=97, so the server can tell which
        // device and site a request comes from.
        assertTrue(agent, agent.endsWith("/zendelio?device_id=" + com.quavalio.globy.util.DeviceUtil.getDeviceId(activity) + "&site_no=97&os=Android"));

        WebView bottom = activity.findViewById(R.id.bottom_webview);
        View progress = activity.findViewById(R.id.progress);
        // The bottom view's client shows the progress view from page start to page finish, and
        // each callback is called by hand here.
        shadowOf(bottom).getWebViewClient().onPageStarted(bottom, HttpUtils.getBottom(activity), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(bottom).getWebViewClient().onPageFinished(bottom, HttpUtils.getBottom(activity));
        assertEquals(View.GONE, progress.getVisibility());

        // Copies of the intro intent with one extra each: the push flag loads the push-info page,
        // and the detail extra's URL is loaded exactly as given.
        WebViewActivity push = open(new Intent(fromIntro).putExtra(WebViewActivity.IS_PUSH_CLICK, true));
        assertEquals(HttpUtils.getPushInfo(push), lastUrl(push, R.id.main_webview));

        WebViewActivity detail = open(new Intent(fromIntro).putExtra(WebViewActivity.IS_DETAIL_PUSH, "http://shop-api.example/shop/97/item/5"));
        assertEquals("http://shop-api.example/shop/97/item/5", lastUrl(detail, R.id.main_webview));
    }

    @Test
    public void everyoneSchemesDriveTheMainView() {
        WebViewActivity activity = open(introIntent());
        CcWebView main = activity.findViewById(R.id.main_webview);

        assertTrue(link(activity, "everyone://category"));
        assertEquals(HttpUtils.getCategory(activity), lastUrl(activity, R.id.main_webview));
        assertTrue(link(activity, "everyone://option"));
        assertEquals(HttpUtils.getOption(activity), lastUrl(activity, R.id.main_webview));
        assertTrue(link(activity, "everyone://push"));
        assertEquals(HttpUtils.getPushInfo(activity), lastUrl(activity, R.id.main_webview));

        // Two history entries give back and forward somewhere to go in the shadow.
        shadowOf(main).pushEntryToHistory("http://shop-api.example/shop/97/");
        shadowOf(main).pushEntryToHistory("http://shop-api.example/shop/97/item/1");
        assertTrue(link(activity, "everyone://back"));
        assertEquals(1, shadowOf(main).getGoBackInvocations());
        assertTrue(link(activity, "everyone://forward"));
        assertEquals(1, shadowOf(main).getGoForwardInvocations());
        // Close counts as one more goBack, so the count goes from 1 to 2.
        assertTrue(link(activity, "everyone://close"));
        assertEquals(2, shadowOf(main).getGoBackInvocations());

        // Home reloads the site root and clears the history.
        assertTrue(link(activity, "everyone://home"));
        assertEquals("http://shop-api.example/shop/97/", lastUrl(activity, R.id.main_webview));
        assertTrue(shadowOf(main).wasClearHistoryCalled());
    }

    @Test
    public void appLinksOpenTheirIntentsAndWebLinksStayInTheView() {
        WebViewActivity activity = open(introIntent());

        // With no app for them, these links start nothing, and the screen stays.
        shadowOf(mApp).checkActivities(true);
        // Each of these links is still reported as handled (true), even though nothing resolves
        // and nothing starts.
        for (String url : new String[]{"mailto:shop@example.com", "tel:0212345678", "market://details?id=com.example.app",
                "market://search?q=globy", "ispmobile://TID=1234"}) {
            assertTrue(link(activity, url));
            assertNull(nextStarted());
        }
        // Registers handlers for the action and scheme each link needs, so the same links now
        // resolve.
        Phone.installApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        Phone.installApp("com.example.dialer", Intent.ACTION_DIAL, "tel");
        Phone.installApp("com.android.vending", Intent.ACTION_VIEW, "market");
        Phone.installApp("com.example.browser", Intent.ACTION_VIEW, "https");
        assertTrue(link(activity, "mailto:shop@example.com"));
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        assertTrue(link(activity, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // The market link and the outside https payment link both leave as ACTION_VIEW with their
        // URL unchanged as data.
        for (String url : new String[]{"market://details?id=com.example.app", "https://www.payapp.kr/pay/1"}) {
            assertTrue(link(activity, url));
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }

        // This link returns false yet still sends the INSTALL_SHORTCUT broadcast.
        assertFalse(link(activity, "intent://addshortcut"));
        assertTrue(shadowOf(mApp).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));

        // A link on the site's own host is handled by loading it into the main view; the two
        // outside https hosts below return false and are left to the WebView.
        assertTrue(link(activity, "http://shop-api.example/shop/97/item/7"));
        assertEquals("http://shop-api.example/shop/97/item/7", lastUrl(activity, R.id.main_webview));
        assertFalse(link(activity, "https://secure.example/checkout"));
        assertFalse(link(activity, "https://m.facebook.com/login"));
    }

    @Test
    public void paymentAndDeepLinksFallBackToTheStore() {
        WebViewActivity activity = open(introIntent());
        // With a store app installed, links whose app is missing can fall back to a market details
        // page.
        installActivity("com.android.vending", "market");

        // ispmobile links fall back to one fixed market details id when their app is absent.
        assertTrue(link(activity, "ispmobile://TID=1234"));
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", nextStarted().getDataString());

        assertTrue(link(activity, "intent://pay?x=1#Intent;scheme=shoppay;package=com.example.pay;end"));
        assertEquals("market://details?id=com.example.pay", nextStarted().getDataString());

        installActivity("com.example.pay", "shoppay");
        assertTrue(link(activity, "intent://pay?x=1#Intent;scheme=shoppay;package=com.example.pay;end"));
        Intent deepLink = nextStarted();
        assertEquals("shoppay://pay?x=1", deepLink.getDataString());
        assertEquals("com.example.pay", deepLink.getPackage());

        // An installed app that takes no such link: nothing starts, and the screen stays.
        shadowOf(mApp).checkActivities(true);
        // Only a launcher entry is registered for this package, with no handler for otherpay, so
        // the link resolves to nothing.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other");
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo(new ComponentName("com.example.other", "com.example.other.Main")));
        assertTrue(link(activity, "intent://x#Intent;scheme=otherpay;package=com.example.other;end"));
        assertNull(nextStarted());
    }

    @Test
    public void shareLinksOpenTheirAppOrItsStorePage() {
        WebViewActivity activity = open(introIntent());
        WebView bottom = activity.findViewById(R.id.bottom_webview);
        WebViewClient bottomClient = shadowOf(bottom).getWebViewClient();

        // No app takes them yet: with no store nothing starts, then each goes to its app's store page.
        shadowOf(mApp).checkActivities(true);
        String kakao = "intent:kakaolink://send?msg=hi#Intent;scheme=kakaolink;package=com.kakao.talk;end";
        String story = "intent:storylink://posting?post=hi#Intent;scheme=storylink;package=com.kakao.story;end";
        String plus = "intent://plusfriend/home/@shop#Intent;scheme=kakaoplus;package=com.kakao.talk;end";
        String band = "intent://create/post?text=hi#Intent;scheme=bandapp;package=com.nhn.android.band;end";
        // stores runs parallel to links by index; the first and third links share one package.
        String[] stores = {"com.kakao.talk", "com.kakao.story", "com.kakao.talk", "com.nhn.android.band"};
        String[] links = {kakao, story, plus, band};
        // With neither the apps nor a store, every share link is handled (true) and starts
        // nothing.
        for (String link : links) {
            assertTrue(link, bottomClient.shouldOverrideUrlLoading(bottom, link));
            assertNull(link, nextStarted());
        }
        installActivity("com.android.vending", "market");
        // With a store, link i falls back to the market page of stores[i].
        for (int i = 0; i < links.length; i++) {
            assertTrue(links[i], bottomClient.shouldOverrideUrlLoading(bottom, links[i]));
            assertEquals("market://details?id=" + stores[i], nextStarted().getDataString());
        }

        // Only the first and last links' apps are installed; those two links then start their own
        // scheme URI built from the intent URI.
        installActivity("com.kakao.talk", "kakaolink");
        installActivity("com.nhn.android.band", "bandapp");
        assertTrue(bottomClient.shouldOverrideUrlLoading(bottom, kakao));
        assertEquals("kakaolink://send?msg=hi", nextStarted().getDataString());
        assertTrue(bottomClient.shouldOverrideUrlLoading(bottom, band));
        assertEquals("bandapp://create/post?text=hi", nextStarted().getDataString());

        // The main page's client starts the share link once too; it starts nothing more.
        assertTrue(link(activity, kakao));
        assertEquals("kakaolink://send?msg=hi", nextStarted().getDataString());
        // The main view's client starts the share link once, so the queue is empty after one pop.
        assertNull(nextStarted());
    }

    @Test
    public void windowOpenGoesToAnOutsideViewOrToasts() {
        WebViewActivity activity = open(introIntent());
        CcWebView main = activity.findViewById(R.id.main_webview);

        // A window opened from the main view gets its own client; an outside URL with no app to
        // take it starts nothing and shows the asserted toast.
        CcWebView child = openWindow(main);
        shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "http://elsewhere.example/page");
        assertNull(nextStarted());
        assertEquals("실행할 수 없는 URL 입니다", ShadowToast.getTextOfLatestToast());

        // After an http handler is installed, a fresh child window sends the same URL out as
        // ACTION_VIEW.
        installActivity("com.example.browser", "http");
        child = openWindow(main);
        shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "http://elsewhere.example/page");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://elsewhere.example/page", view.getDataString());
    }

    /**
     * Builds a WebViewTransport on the parent and wraps it in a Message on the main looper, then
     * calls onCreateWindow as a user-gesture, non-dialog window request. The chrome client must
     * accept (true) and put its new view into the transport, which is returned as the child.
     */
    private static CcWebView openWindow(CcWebView parent) {
        WebView.WebViewTransport transport = parent.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(parent).getWebChromeClient().onCreateWindow(parent, false, true, message));
        return (CcWebView) transport.getWebView();
    }

    @Test
    public void backGoesBackThenAsksToExit() {
        // Turns the site's close ad off before the activity loads, so back leads to the exit
        // dialog.
        mServer.sites().get("97").closeAd = false;
        WebViewActivity activity = open(introIntent());
        CcWebView main = activity.findViewById(R.id.main_webview);

        main.loadUrl("http://shop-api.example/shop/97/item/1");
        // While the view can go back, back calls goBack once; with setCanGoBack(false) it shows
        // the exit dialog, and positive finishes the activity.
        shadowOf(main).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(main).getGoBackInvocations());

        shadowOf(main).setCanGoBack(false);
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_message), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        Phone.press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAdIsCachedShownAndAnswered() {
        // The controller is kept so that recreate can run later and web.get() returns the live
        // activity.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, introIntent()).setup();
        WebViewActivity activity = web.get();

        // The ad service the web view starts on resume keeps the close-ad data and its image.
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(CcAdService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is created by hand to make it
        // fetch and store the ad.
        Robolectric.buildService(CcAdService.class, service).create();
        // Both waits must pass: the ad URL saved in preferences and the image in the daily bitmap
        // cache.
        Phone.idleUntil(() -> !CcPreferences.getString("PREF_AD_URL").isEmpty());
        String image = "http://shop-api.example/img/closead.png";
        Phone.idleUntil(() -> new CcLruBitmapDailyCache().getBitmap(image) != null);

        // Back at the main page opens the close ad with the data the web view loaded.
        Phone.idleUntil(() -> activity.mAdViewJsonData != null);
        shadowOf(mApp).clearNextStartedActivities();
        activity.onBackPressed();
        Intent adIntent = nextStarted();
        // The dialog receives the ad JSON as EXTRA_AD_DATA, and its close_ad_img field is the
        // cached image.
        assertEquals(CloseAdDialog.class.getName(), adIntent.getComponent().getClassName());
        assertEquals(image, new CcJsonSelector(adIntent.getStringExtra(CloseAdDialog.EXTRA_AD_DATA)).getString("close_ad_img"));

        // A turn of the phone recreates the web view; only the live screen answers the ad.
        web.recreate();
        shadowOf(mApp).clearNextStartedActivities();

        CloseAdDialog ad = Robolectric.buildActivity(CloseAdDialog.class, adIntent).setup().get();
        ImageView shown = ad.findViewById(R.id.close_img);
        assertNotNull(shown.getDrawable());
        // Image width is display width / 5 * 3.5 with integer division first; for example 1080 / 5
        // = 216, and 216 * 3.5 = 756.
        assertEquals((int) (CcScreenUtils.getDisplaySize().width / 5 * 3.5), shown.getLayoutParams().width);
        assertEquals(View.GONE, ad.findViewById(R.id.title).getVisibility());

        // Clicking the image starts the event page once and finishes the dialog.
        shown.performClick();
        assertEquals("http://shop-api.example/shop/97/event", nextStarted().getDataString());
        assertNull(nextStarted());
        assertTrue(ad.isFinishing());

        // Cancel closes only the dialog; the recreated web view keeps running.
        CloseAdDialog cancelled = Robolectric.buildActivity(CloseAdDialog.class, adIntent).setup().get();
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertFalse(web.get().isFinishing());

        // Exit finishes both the dialog and the live web view activity.
        CloseAdDialog exit = Robolectric.buildActivity(CloseAdDialog.class, adIntent).setup().get();
        exit.findViewById(R.id.exit).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void sslErrorsAskAndLoadErrorsAlert() {
        WebViewActivity activity = open(introIntent());
        WebView bottom = activity.findViewById(R.id.bottom_webview);
        WebViewClient client = shadowOf(bottom).getWebViewClient();
        List<String> decisions = new ArrayList<>();
        // decisions records each proceed or cancel call the handler receives.
        SslErrorHandler handler = Phone.recordingSslHandler(decisions);
        SslError error = Phone.untrustedCertificate();

        client.onReceivedSslError(bottom, handler, error);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ssl_connection_untrusted) + "\n" + activity.getString(R.string.continue_next),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive answer is pressed here and the negative one on the second error.
        Phone.press(ask, DialogInterface.BUTTON_POSITIVE);
        client.onReceivedSslError(bottom, handler, error);
        Phone.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Neither answer loads the page over the bad certificate.
        assertEquals(List.of("cancel", "cancel"), decisions);

        // A load error shows an alert whose message is web_load_error formatted with the error
        // code.
        client.onReceivedError(bottom, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "http://shop-api.example/api/bottom/");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.web_load_error, WebViewClient.ERROR_HOST_LOOKUP),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** An app that takes the scheme and can be launched, as a phone with it installed has. */
    private void installActivity(String packageName, String scheme) {
        // Registers the scheme handler and a launcher entry for the package, since a launcher
        // entry alone does not take a link.
        ComponentName component = Phone.installApp(packageName, Intent.ACTION_VIEW, scheme);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo(component));
    }

    /**
     * Fills in only the package and class name, the parts used to resolve the registered intent.
     */
    private static android.content.pm.ResolveInfo resolveInfo(ComponentName component) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = component.getPackageName();
        info.activityInfo.name = component.getClassName();
        return info;
    }
}
