/*
 * Robolectric tests for a web view activity and its child windows, the paging, ratio, scroll and
 * zoom widgets, view helpers, gestures, animations and fragment tabs. The web tests drive the
 * WebViewClient and WebChromeClient callbacks directly through their shadows and never load a
 * page. Phone.installApp registers apps so that outgoing intents can resolve. Delayed work, such
 * as animations, auto-scroll and instant search, runs only when a test idles the main looper for a
 * set time, so each assertion after such work follows an idleFor call.
 */
package com.zendelio.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.globy.Phone;
import com.zendelio.module.R;
import com.zendelio.module.app.activity.CcFragmentActivity;
import com.zendelio.module.app.activity.CcWebViewActivity;
import com.zendelio.module.data.obj.CcRawData;
import com.zendelio.module.manager.CcTabFragmentManager;
import com.zendelio.module.manager.CcTabSelectManager;
import com.zendelio.module.util.CcViewUtils;
import com.zendelio.module.view.anim.CcAnimation;
import com.zendelio.module.view.helper.CcGestureDetector;
import com.zendelio.module.view.helper.CcOnGestureListener;
import com.zendelio.module.view.helper.CcSearchViewHelper;
import com.zendelio.module.view.helper.CcVisibility;
import com.zendelio.module.view.widget.CcRatioImageView;
import com.zendelio.module.view.widget.CcRotationViewPager;
import com.zendelio.module.view.widget.CcScrollView;
import com.zendelio.module.view.widget.CcViewPager;
import com.zendelio.module.view.widget.CcViewPagerIndicator;
import com.zendelio.module.view.widget.CcZoomImageView;
import com.zendelio.module.view.widget.adapter.CcPagerAdapter;
import com.zendelio.module.view.widget.webview.CcFileChooserWebChromeClient;
import com.zendelio.module.view.widget.webview.CcWebView;
import com.zendelio.module.view.widget.webview.CcWebViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** L31 web view, L33 widgets, L34 view helpers, animation and tabs. */
@RunWith(RobolectricTestRunner.class)
public class ViewJobsTest {
    Application mApp;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Test activity with a web view and, stacked in the same frame, a container for child-window
     * layouts.
     */
    public static class Browser extends CcWebViewActivity {
        CcWebView web;
        FrameLayout children;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            web = new CcWebView(this);
            children = new FrameLayout(this);
            root.addView(web);
            root.addView(children);
            setContentView(root);
            // The web view and the child container are handed over together; the child-window test
            // expects each child's layout to be added to this container.
            setWebView(this, web, children);
            // With go-back on, the first back press closes an open child window instead of
            // finishing the activity.
            setUseGoBack(true);
        }
    }

    @Test
    public void webViewHandsAppLinksOnAndOpensChildWindowsThatBackCloses() {
        Browser browser = Robolectric.buildActivity(Browser.class).setup().get();
        CcWebView web = browser.web;
        List<String> listened = new ArrayList<>();
        // The listener sees every URL, and its return value becomes shouldOverrideUrlLoading's
        // result, so only "/mine/" links are taken away from the web view.
        web.setUrlListener(url -> {
            listened.add(url);
            return url.contains("/mine/");
        });
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/mine/1"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/page"));
        assertEquals(2, listened.size());

        // With a dialer installed, a tel: link starts ACTION_DIAL; a mailto: link with no matching
        // app starts nothing and shows the toast asserted below, but is still reported as handled.
        Phone.installApp("com.example.dialer", Intent.ACTION_DIAL, "tel");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(browser).getNextStartedActivity().getAction());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@b.example"));
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals("실행할 수 없습니다", ShadowToast.getTextOfLatestToast());
        // With a browser for https installed, this https link is handed to that app with the same
        // URL as its data, instead of loading in the web view.
        Phone.installApp("com.example.browser", Intent.ACTION_VIEW, "https");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=1"));
        assertEquals("https://m.youtube.com/watch?v=1", shadowOf(browser).getNextStartedActivity().getDataString());

        // The bar is shown when a page starts, follows the chrome client's progress and is hidden
        // when the page finishes.
        android.widget.ProgressBar bar = new android.widget.ProgressBar(browser, null, android.R.attr.progressBarStyleHorizontal);
        web.setProgressBar(bar);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://shop.example/", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://shop.example/");
        assertEquals(View.GONE, bar.getVisibility());

        // Loading a link in the child window adds one layout, which holds the child web view, to
        // the activity's container.
        WebViewTransportHolder window = openWindow(web);
        CcWebView child = window.child;
        shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "http://shop.example/popup");
        assertEquals(1, browser.children.getChildCount());
        View layout = browser.children.getChildAt(0);
        assertNotNull(layout.findViewById(R.id.child_webview_wrapper_layout));
        // A further link in the same child window keeps its one layout.
        shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "http://shop.example/popup/2");
        assertEquals(1, browser.children.getChildCount());
        // When a page finishes in the child, its URL text is updated; the more button then makes
        // the more layout visible.
        shadowOf(child).getWebViewClient().onPageFinished(child, "http://shop.example/popup");
        assertEquals("http://shop.example/popup", ((TextView) layout.findViewById(R.id.child_webview_url)).getText().toString());
        layout.findViewById(R.id.child_webview_more).performClick();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.child_webview_more_layout).getVisibility());

        // The first back press closes the child window; its layout is removed only after the
        // delayed work runs, hence the one-second idle.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, browser.children.getChildCount());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        // A plain http URL has no intent scheme, so the result is null.
        assertNull(CcWebViewUtils.getUriIntentScheme("http://shop.example/"));
        Phone.installApp("com.example.pay", Intent.ACTION_VIEW, "shoppay");
        assertEquals("shoppay://pay", CcWebViewUtils.getUriIntentScheme("intent://pay#Intent;scheme=shoppay;end").getDataString());
        // With no app for the scheme, a package name alone gives null until a market app is
        // installed; then the result is a market details link for that package.
        assertNull(CcWebViewUtils.getUriIntentScheme("intent://x#Intent;scheme=nothing;package=com.none;end"));
        Phone.installApp("com.android.vending", Intent.ACTION_VIEW, "market");
        assertEquals("market://details?id=com.none", CcWebViewUtils.getUriIntentScheme("intent://x#Intent;scheme=nothing;package=com.none;end").getDataString());

        // A bad certificate is asked about, and no answer loads the page.
        List<String> decisions = new ArrayList<>();
        // The error shows a dialog, and pressing its positive button makes the handler record
        // "cancel" rather than proceed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, Phone.recordingSslHandler(decisions), Phone.untrustedCertificate());
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), decisions);

        // A secure page may show http images, but runs no http scripts or frames.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        // The file chooser asks through a chooser even when no app takes it, and a cancel that
        // brings back an empty result hands the page nothing.
        List<Intent> asked = new ArrayList<>();
        List<Uri[]> chosen = new ArrayList<>();
        // The listener captures the intent the client wants to start; the test supplies the
        // launching itself.
        CcFileChooserWebChromeClient files = new CcFileChooserWebChromeClient(browser, new CcFileChooserWebChromeClient.CcFileChooserListener() {
            @Override
            public void onKitkatUploaded(String target, String response) {
            }

            @Override
            public void onOpenFileChooser(Intent intent) {
                asked.add(intent);
            }
        });
        // No accept types are given, but the request still goes out as an ACTION_CHOOSER intent.
        assertTrue(files.onShowFileChooser(web, chosen::add, null));
        assertEquals(Intent.ACTION_CHOOSER, asked.get(0).getAction());
        // A result intent with no data delivers exactly one null to the page's callback, which
        // lets the page make another request later.
        files.onActivityResult(CcFileChooserWebChromeClient.REQUEST_CODE_FILE_CHOOSER, new Intent());
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    static class WebViewTransportHolder {
        CcWebView child;
    }

    /**
     * Builds the child window the way a page's window.open does: onCreateWindow must return true
     * and set the transport's web view, which is then expected to be a CcWebView.
     */
    private static WebViewTransportHolder openWindow(CcWebView parent) {
        android.webkit.WebView.WebViewTransport transport = parent.new WebViewTransport();
        // The message targets the main looper's handler, and the transport object travels in it as
        // the message's obj.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(parent).getWebChromeClient().onCreateWindow(parent, false, true, message));
        WebViewTransportHolder holder = new WebViewTransportHolder();
        holder.child = (CcWebView) transport.getWebView();
        return holder;
    }

    /**
     * Three pages; each view is built on demand and shows its position.
     */
    static class Pages extends CcPagerAdapter {
        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public View getItemView(int position) {
            TextView page = new TextView(RuntimeEnvironment.getApplication());
            page.setText("page " + position);
            return page;
        }
    }

    @Test
    public void widgetsRotatePagesIndicateThemAndKeepTheirRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CcRotationViewPager pager = new CcRotationViewPager(activity);
        // Page rotation makes the adapter report three times the real count, 9 for 3 pages, while
        // the indicator shows one dot per real page.
        pager.setPageRotation(true);
        pager.setAdapter(new Pages());
        CcViewPagerIndicator indicator = new CcViewPagerIndicator(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(pager, new LinearLayout.LayoutParams(300, 200));
        root.addView(indicator);
        activity.setContentView(root);
        indicator.setViewPager(pager);
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());

        // setCurrentItem and getCurrentItem use real positions; scrollNext from the last page, 2,
        // wraps to 0 after its scroll runs, and the indicator follows.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        pager.scrollNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertFalse(indicator.getChildAt(2).isSelected());
        try {
            // A real position of 3 is past the three pages and throws instead of wrapping.
            pager.setCurrentItem(3, false);
            throw new AssertionError("an actual position past the items is refused");
        } catch (IndexOutOfBoundsException expected) {
        }
        // Auto scroll stops while the pager is off the screen and goes on when it is back.
        pager.setAutoScroll(300);
        root.removeView(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        root.addView(pager, 0, new LinearLayout.LayoutParams(300, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, pager.getCurrentItem());
        // An interval of 0 stops auto-scroll, so later idles cannot move the pager.
        pager.setAutoScroll(0);
        // A null adapter is accepted without throwing.
        new CcViewPager(activity).setAdapter(null);

        // A 4:3 ratio: an exact width of 400 gives a height of 400*3/4 = 300.
        CcRatioImageView ratio = new CcRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cc_ratioWidth, "4")
                .addAttribute(R.attr.cc_ratioHeight, "3")
                .build());
        ratio.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, ratio.getMeasuredHeight());
        // With width adjusting on, the height drives the width instead: an exact 150 gives 150*4/3
        // = 200.
        ratio.setAdjustWidth(true);
        ratio.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        assertEquals(200, ratio.getMeasuredWidth());

        List<String> scrolls = new ArrayList<>();
        CcScrollView scroll = new CcScrollView(activity);
        // Each event is recorded as "isScroll:y", so "true:120" means the scroll was reported as
        // moving and arrived at y 120.
        scroll.setScrollListener((isScroll, x, y, oldx, oldy) -> scrolls.add(isScroll + ":" + y));
        TextView tall = new TextView(activity);
        tall.setHeight(2000);
        scroll.addView(tall);
        root.addView(scroll, new LinearLayout.LayoutParams(300, 300));
        // Measuring and laying out the root by hand gives the scroll view a 300-high viewport over
        // 2000 of content, so a scroll to 120 is possible.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 900);
        scroll.scrollTo(0, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scrolls.toString(), scrolls.contains("true:120"));

        // A small image after a large one that was shrunk to fit shows at its natural size.
        CcZoomImageView zoom = new CcZoomImageView(activity);
        // The zoom view is 100x100, so the 400x200 bitmap is scaled by min(100/400, 100/200) =
        // 0.25.
        zoom.layout(0, 0, 100, 100);
        zoom.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        float[] values = new float[9];
        zoom.getImageMatrix().getValues(values);
        assertEquals(0.25f, values[Matrix.MSCALE_X], 0f);
        // The 50x50 bitmap already fits, so its scale is 1 and the 0.25 from the previous image is
        // not kept.
        zoom.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        zoom.getImageMatrix().getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0f);
    }

    @Test
    public void viewHelpersToggleSearchAndDetectGestures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View box = new View(activity);
        root.addView(box, new FrameLayout.LayoutParams(120, 80));
        activity.setContentView(root);
        List<CcRawData.CcRawSize> sizes = new ArrayList<>();
        // The listener takes a size object; two global-layout dispatches still give only one
        // report, of 120x80.
        CcViewUtils.setGlobalLayoutListener(box, sizes::add);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        box.getViewTreeObserver().dispatchOnGlobalLayout();
        box.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, sizes.size());
        assertEquals(120, sizes.get(0).width);
        assertEquals(80, sizes.get(0).height);
        // A new gravity shows at the next layout of a view already laid out.
        CcViewUtils.gravity(box, Gravity.RIGHT);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(360, box.getLeft());
        // The new size goes into the view's layout params.
        CcViewUtils.size(box, 30, 40);
        assertEquals(30, box.getLayoutParams().width);
        CcViewUtils.hide(box);
        assertEquals(View.GONE, box.getVisibility());

        // The box is hidden at this point, so the first toggle click makes it visible and the
        // second hides it again; the hide is seen only after the one-second idle.
        CcVisibility visibility = new CcVisibility(box);
        View toggle = new View(activity);
        visibility.setToggleButton(toggle);
        List<Boolean> toggles = new ArrayList<>();
        visibility.setToggleListsner(toggles::add);
        toggle.performClick();
        assertTrue(visibility.isVisible());
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(visibility.isVisible());
        assertEquals(List.of(true, false), toggles);

        EditText field = new EditText(activity);
        View clear = new View(activity);
        List<String> searches = new ArrayList<>();
        // Instant search fires 500 ms after the last edit, so "cu" then "cup" give one search, for
        // "cup"; the clear button shows while there is text.
        CcSearchViewHelper search = new CcSearchViewHelper(field).setClearButton(clear).setInstantSearch(500).setClearOnSearch(true);
        search.setSearchClickListener(searches::add);
        field.setText("cu");
        field.setText("cup");
        assertEquals(View.VISIBLE, clear.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("cup"), searches);
        // Enter on key up searches at once, and clear-on-search then empties the field.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("cup", searches.get(1));
        assertEquals("", field.getText().toString());

        List<String> gestures = new ArrayList<>();
        CcGestureDetector detector = new CcGestureDetector(activity, new CcOnGestureListener() {
            @Override
            public void onUp(MotionEvent ev) {
                gestures.add("up");
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                gestures.add("tap");
                return true;
            }
        });
        // A down and an up 20 ms later at the same point count as a tap; onUp is reported before
        // onSingleTapUp.
        long t = SystemClock.uptimeMillis();
        detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(List.of("up", "tap"), gestures);

        // Builder calls return the builder, and animation() produces the result with the 200 ms
        // duration set earlier in the chain.
        Animation fade = new CcAnimation().duration(200).fadeIn().animation();
        assertEquals(200, fade.getDuration());
        // with() joins the zoom and the rotation into one AnimationSet holding two animations.
        AnimationSet set = (AnimationSet) new CcAnimation().zoomIn().with().rotate(0, 90).animation();
        assertEquals(2, set.getAnimations().size());
    }

    /**
     * Empty subclass that gives the test an activity with a support fragment manager.
     */
    public static class Tabs extends CcFragmentActivity {
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void tabsSelectTheirViewsAndShowOneFragmentAtATime() {
        Tabs activity = Robolectric.buildActivity(Tabs.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // The frame needs an id, because the tab manager is given the container by id.
        frame.setId(0x7f0f0001);
        LinearLayout bar = new LinearLayout(activity);
        View first = new View(activity), second = new View(activity);
        bar.addView(first);
        bar.addView(second);
        LinearLayout root = new LinearLayout(activity);
        root.addView(bar);
        root.addView(frame);
        activity.setContentView(root);

        // Fragments are placed in the frame through the activity's support fragment manager.
        CcTabFragmentManager tabs = new CcTabFragmentManager(activity.getSupportFragmentManager(), frame.getId());
        Page one = new Page(), two = new Page();
        tabs.addTab(first, one);
        tabs.addTab(second, two);
        List<String> selected = new ArrayList<>();
        tabs.setOnTabSelectedListener(new CcTabSelectManager.OnTabSelectedListener() {
            @Override
            public void onTabSelect(int position) {
                selected.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                selected.add("reselect " + position);
            }
        });
        // Pending transactions are run after each click so that the previous tab's fragment is
        // detached before the next click is checked.
        first.performClick();
        tabs.executePendingTransactions();
        second.performClick();
        tabs.executePendingTransactions();
        // A click on the tab already selected counts as a reselect, not a second select.
        second.performClick();
        assertEquals(List.of("select 0", "select 1", "reselect 1"), selected);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        assertTrue(two.isAdded() && !two.isDetached());
        // The fragment that was switched away from is detached, not removed.
        assertTrue(one.isDetached());
        assertEquals(two, tabs.getCurrentFragment());

        // When tabs are not selectable, a click on the first tab changes nothing and tab 1 stays
        // current.
        tabs.setSelectable(false);
        first.performClick();
        assertEquals(1, tabs.getCurrentTab());
    }
}
