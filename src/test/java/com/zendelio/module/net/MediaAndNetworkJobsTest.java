/*
 * Robolectric tests for image resizing and drawables, HTTP requests with cookies, image loading
 * and caches, notifications, the document picker and the file downloader. Each test gets the test
 * application and a fresh TinyHttp server from setUp, and tearDown stops that server. The server's
 * handler picks a response body from the request path. The tests read the server's recorded
 * headers, bodies and requests by the order in which requests were made. Requests finish off the
 * test thread, so each test waits with Phone.idleUntil for a result count or a view state before
 * it asserts anything.
 */
package com.zendelio.module.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavalio.globy.Phone;
import com.zendelio.module.TinyHttp;
import com.zendelio.module.manager.CcImageGetter;
import com.zendelio.module.manager.CcNotificationBuilder;
import com.zendelio.module.manager.document.CcDocument;
import com.zendelio.module.manager.document.CcDocumentActivity;
import com.zendelio.module.manager.document.CcDocumentDownloader;
import com.zendelio.module.manager.span.CcSpanDrawable;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.net.volley.cache.CcDailyCache;
import com.zendelio.module.net.volley.cache.CcLruBitmapDailyCache;
import com.zendelio.module.net.volley.cache.CcLruBitmapDiskBasedCache;
import com.zendelio.module.net.volley.transform.CcCircleTransformation;
import com.zendelio.module.util.CcColorUtils;
import com.zendelio.module.util.CcDrawableUtils;
import com.zendelio.module.util.CcImageUtils;
import com.zendelio.module.util.CcScreenUtils;
import com.zendelio.module.view.drawable.CcBorderDrawable;
import com.zendelio.module.view.drawable.CcPaddingDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** L17 images and drawables, L21 HTTP, L22 image loading and caches, L28 notifications, L30 documents. */
@RunWith(RobolectricTestRunner.class)
public class MediaAndNetworkJobsTest {
    /**
     * Encoded PNG that the server returns for any path ending in ".png"; it is 40 by 20 pixels,
     * and the image tests check those sizes on what they receive.
     */
    static byte[] sPng;
    Application mApp;
    TinyHttp mHttp;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        mApp = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the bitmap is left blank,
        // so every pixel is transparent.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        sPng = png.toByteArray();
        // The ".png" check comes first, so a path such as "/echo.png" would get the image and not
        // the echo; a null body is what the "/missing" and "/none" requests hit, and the tests
        // expect a 404 error and a failed download for them.
        mHttp = new TinyHttp(uri -> {
            String path = uri.getPath();
            if (path.endsWith(".png")) return sPng;
            // Echoes the raw query as it arrived, so the answer shows the client's
            // percent-encoding unchanged.
            if (path.startsWith("/echo")) return ("echo " + uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
            // ISO-8859-1 writes "é" as one byte that is not valid UTF-8 on its own, so only a
            // client that honours the response charset gets "café" back.
            if (path.startsWith("/latin")) return "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1);
            // 3000 zero bytes for the downloader test, which checks the written file length
            // against this size.
            if (path.startsWith("/file")) return new byte[3000];
            return null;
        });
    }

    @After
    public void tearDown() {
        // Stopping the server after each test means the next setUp's server starts with empty
        // headers, bodies and requests lists.
        mHttp.stop();
    }

    private static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A red fill makes the test bitmaps non-transparent, unlike the blank PNG the server
        // sends.
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void imagesResizeRotateCropAndFitTheScreen() {
        // The aspect ratio is kept: the scale is min(100/400, 100/200) = 0.25, so 400x200 becomes
        // 100x50.
        Bitmap resized = CcImageUtils.resize(bitmap(400, 200), 100, 100);
        assertEquals(100, resized.getWidth());
        assertEquals(50, resized.getHeight());
        Bitmap small = bitmap(50, 50);
        // A bitmap already inside the limits comes back as the same instance, not as a copy.
        assertSame(small, CcImageUtils.resizeMax(small, 100, 100));
        // The scale is min(1080/4000, 1920/3000) = min(0.27, 0.64) = 0.27, so 4000x3000 becomes
        // 1080x810.
        Bitmap shrunk = CcImageUtils.resizeMax(bitmap(4000, 3000), 1080, 1920);
        assertEquals(1080, shrunk.getWidth());
        assertEquals(810, shrunk.getHeight());

        // A quarter turn swaps the sides: 30x10 becomes 10x30.
        Bitmap rotated = CcImageUtils.rotate(bitmap(30, 10), 90);
        assertEquals(10, rotated.getWidth());
        assertEquals(30, rotated.getHeight());
        // The circle crop is a square whose side is the shorter side of the source, here 20.
        Bitmap circle = CcImageUtils.cropCircle(bitmap(30, 20));
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());

        int screenWidth = CcScreenUtils.getDisplaySize().width;
        // A bitmap twice as wide as the display is scaled down until its width equals the display
        // width.
        Bitmap fitted = CcImageUtils.resizeMatchScreen(bitmap(screenWidth * 2, 10));
        assertEquals(screenWidth, fitted.getWidth());
        // A flip that is not to recycle leaves the caller's bitmap alive, even when fitted first.
        Bitmap wide = bitmap(screenWidth * 2, 10);
        assertEquals(screenWidth, CcImageUtils.flipHorizontal(wide, false).getWidth());
        assertFalse(wide.isRecycled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatIsNoImageDecodesToNothing() throws Exception {
        // Native graphics mode makes decoding use the real decoder, so a text file saved under a
        // .jpg name actually fails to decode and the File form of resizeMax returns null.
        File junk = new File(mApp.getFilesDir(), "junk.jpg");
        Files.write(junk.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        assertNull(CcImageUtils.resizeMax(junk, 100, 100));
    }

    @Test
    public void drawablesAndColoursFollowTheirStates() {
        // The first argument is the colour for the default state and the second is the colour for
        // the pressed state.
        ColorStateList pressed = CcColorUtils.getPressedColor(Color.WHITE, Color.GRAY);
        assertEquals(Color.GRAY, pressed.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(Color.WHITE, pressed.getColorForState(new int[]{}, 0));

        StateListDrawable button = CcDrawableUtils.getButtonDrawable(Color.BLUE, Color.BLACK);
        button.setState(new int[]{android.R.attr.state_pressed});
        // fillColour draws the current state's drawable on a new canvas, so the pressed and
        // default fills are read separately.
        assertEquals(Color.BLACK, fillColour(button.getCurrent()));
        button.setState(new int[]{});
        assertEquals(Color.BLUE, fillColour(button.getCurrent()));

        // Drawing records two paths, the border in black first and then the inside in white, in
        // that order.
        CcBorderDrawable border = new CcBorderDrawable(Color.BLACK, 2, Color.WHITE);
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        border.setBounds(0, 0, 20, 10);
        border.draw(canvas);
        assertEquals(2, shadowOf(canvas).getPathPaintHistoryCount());
        assertEquals(Color.BLACK, shadowOf(canvas).getDrawnPathPaint(0).getColor());
        assertEquals(Color.WHITE, shadowOf(canvas).getDrawnPathPaint(1).getColor());

        Drawable inner = new ColorDrawable(Color.RED);
        // Bounds of 0..40 give inner bounds left 2, top 1, right 37 and bottom 36, so the four
        // insets are read as top 1, left 2, right 3 and bottom 4.
        CcPaddingDrawable padded = new CcPaddingDrawable(inner, 1, 2, 3, 4);
        padded.setBounds(0, 0, 40, 40);
        assertEquals(2, inner.getBounds().left);
        assertEquals(1, inner.getBounds().top);
        assertEquals(37, inner.getBounds().right);
        assertEquals(36, inner.getBounds().bottom);
    }

    /** A computed state colour is drawn on a real canvas: the file's filter on the colour, still opaque. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void computedPressedColourIsTheFilteredOpaqueColour() {
        // Only the pressed colour is passed, so the pressed state gets a colour computed from it;
        // the expected value keeps the 0xFF alpha byte of the input.
        assertEquals(0xFF0E2B91, CcColorUtils.getPressedColor(0xFF1030A0).getColorForState(new int[]{android.R.attr.state_pressed}, 0));
    }

    /** The colour a button drawable fills its inside with: the second path it draws. */
    private static int fillColour(Drawable drawable) {
        // A new canvas on each call keeps the path history to this one draw, so index 1 cannot
        // pick up a path from an earlier drawable.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(canvas);
        return shadowOf(canvas).getDrawnPathPaint(1).getColor();
    }

    @Test
    public void httpGetAndPostCarryParametersHeadersAndCharsets() throws Exception {
        // Answers are added in arrival order, and each wait is for the count to grow by one, so
        // answers.get(n) belongs to the n-th request.
        List<String> answers = new ArrayList<>();
        // The header is set on CcVolley itself, not on one request, and the first GET afterwards
        // carries it; the assertion matches the name in the case form the server recorded, which
        // differs from the one set.
        CcVolley.header("X-Shop", "globy");
        // The space and the Hangul syllable must reach the server percent-encoded: the space as
        // %20 and the syllable as its three UTF-8 bytes, %EA%B0%80.
        CcVolley.get().request(mHttp.url("/echo?q=a b&k=\uac00"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 1);
        assertEquals("echo q=a%20b&k=%EA%B0%80", answers.get(0));
        assertTrue(mHttp.headers.get(0), mHttp.headers.get(0).contains("X-shop=[globy]"));

        CcVolleyPost post = CcVolley.post().put("name", "Kim").put("city", "Seoul");
        // The copy is made before "page" is added, so the original request's body (index 1) lacks
        // page=2 and the copy's body (index 2) has both page=2 and the fields it inherited.
        CcVolleyPost page2 = post.clone().put("page", "2");
        post.request(mHttp.url("/echo"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 2);
        page2.request(mHttp.url("/echo"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 3);
        assertFalse(mHttp.bodies.get(1).contains("page=2"));
        assertTrue(mHttp.bodies.get(2).contains("page=2"));
        assertTrue(mHttp.bodies.get(2).contains("name=Kim"));

        // The response charset comes from this Content-Type, so the single ISO-8859-1 byte decodes
        // back to "café".
        mHttp.contentType = "text/plain; charset=ISO-8859-1";
        CcVolley.get().request(mHttp.url("/latin"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 4);
        assertEquals("caf\u00e9", answers.get(3));

        File upload = new File(mApp.getFilesDir(), "photo.txt");
        Files.write(upload.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        // Adding a File turns the post into a multipart body: the file part carries its file name
        // and contents, and the plain field becomes its own named part.
        CcVolley.post().put("title", "mine").put("photo", upload).request(mHttp.url("/echo"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 5);
        String multipart = mHttp.bodies.get(4);
        assertTrue(multipart.contains("filename=\"photo.txt\""));
        assertTrue(multipart.contains("picture"));
        assertTrue(multipart.contains("name=\"title\""));

        // With no retry, the missing path yields exactly one error answer, which the listener
        // turns into "error 404".
        CcVolley.get().timeoutRetry(0).request(mHttp.url("/missing"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 6);
        assertEquals("error 404", answers.get(5));
    }

    @Test
    public void cookieStoreQueuesKeepTheirOwnCookies() {
        List<String> answers = new ArrayList<>();
        // The server adds this Set-Cookie header to its next response, so the "shop" store gets a
        // session cookie.
        mHttp.setCookie = "session=abc; Path=/";
        CcVolley.get().cookieStoreKey("shop").request(mHttp.url("/echo?login"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 1);
        assertEquals("abc", CcVolley.getInstance().getCookie("shop", "session").getValue());
        // A store key that was never used has no cookie list at all, so the result is null rather
        // than an empty list.
        assertNull(CcVolley.getInstance().getCookies("other"));

        // With Set-Cookie turned off, the session value can only reach the second request's
        // headers from the "shop" store.
        mHttp.setCookie = null;
        CcVolley.get().cookieStoreKey("shop").request(mHttp.url("/echo?again"), listener(answers));
        Phone.idleUntil(() -> answers.size() == 2);
        assertTrue(mHttp.headers.get(1), mHttp.headers.get(1).contains("session=abc"));
        CcVolley.getInstance().clearCookies("shop");
        // After clearing, the key still maps to a list, but it is empty, unlike the null for an
        // unused key.
        assertTrue(CcVolley.getInstance().getCookies("shop").isEmpty());
    }

    /**
     * Successes and failures both become strings in one list, so the tests can wait on its size
     * whatever the outcome.
     */
    private static CcVolleyRequestListener<String> listener(List<String> answers) {
        return new CcVolleyRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }

            @Override
            public void onError(VolleyError error) {
                // A failure without a network response, such as a timeout, is recorded as "error
                // 0".
                answers.add("error " + (error.networkResponse == null ? 0 : error.networkResponse.statusCode));
            }
        };
    }

    @Test
    public void imagesLoadIntoViewsListenersAndBothCaches() {
        ImageView view = imageView();
        CcVolley.img().request(mHttp.url("/a.png"), view);
        Phone.idleUntil(() -> view.getDrawable() != null);
        // The width of 40 shows the served PNG went into the view without being scaled.
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        ImageView round = imageView();
        CcVolley.img().request(mHttp.url("/b.png"), round, new CcCircleTransformation());
        Phone.idleUntil(() -> round.getDrawable() != null);
        // After a circle crop the corner pixel lies outside the circle, so if the result is a
        // bitmap drawable that pixel has to be transparent.
        assertFalse(round.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) round.getDrawable()).getBitmap().getPixel(0, 0) != 0);

        Bitmap[] received = new Bitmap[1];
        // The listener form hands back the decoded bitmap instead of putting it into a view; its
        // height matches the served 20.
        CcVolley.img().request(mHttp.url("/c.png"), new CcVolleyRequestListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                received[0] = response;
            }
        });
        Phone.idleUntil(() -> received[0] != null);
        assertEquals(20, received[0].getHeight());

        Bitmap[] synced = new Bitmap[1];
        // requestSync blocks until the bitmap arrives, so it runs on its own thread, and the test
        // waits for that thread to end before reading the result.
        Thread worker = new Thread(() -> synced[0] = CcVolley.img().requestSync(mHttp.url("/d.png")));
        worker.start();
        Phone.idleUntil(() -> !worker.isAlive());
        assertEquals(40, synced[0].getWidth());

        // Both cache types are checked the same way: a memory hit returns the same instance, a new
        // instance on the same disk returns a decoded copy, and an unknown key gives null.
        for (CcDiskCache cache : new CcDiskCache[]{new CcDiskCache(new CcLruBitmapDiskBasedCache()), new CcDiskCache(new CcLruBitmapDailyCache())}) {
            Bitmap picture = bitmap(8, 6);
            cache.first.putBitmap("key", picture);
            assertSame(picture, cache.first.getBitmap("key"));
            Bitmap fromDisk = cache.fresh().getBitmap("key");
            assertEquals(8, fromDisk.getWidth());
            assertNull(cache.fresh().getBitmap("other"));
            // A recycled bitmap in memory with nothing on disk is a miss.
            Bitmap recycled = bitmap(4, 4);
            ((android.util.LruCache<String, Bitmap>) cache.first).put("recycled", recycled);
            recycled.recycle();
            assertNull(cache.first.getBitmap("recycled"));
        }

        // A view asked for another image before its first layout gets only that image.
        ImageView reused = new ImageView(mApp);
        reused.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fit(true) on a MATCH_PARENT view that has no size yet leaves the load waiting; the
        // second request to the same view replaces the first before anything is fetched.
        CcVolley.img().fit(true).request(mHttp.url("/old.png"), reused);
        CcVolley.img().fit(true).request(mHttp.url("/new.png"), reused);
        // Layout gives the view its size, and dispatching the global-layout event by hand lets the
        // waiting load go ahead; the server then records only the newer path.
        reused.layout(0, 0, 40, 20);
        reused.getViewTreeObserver().dispatchOnGlobalLayout();
        Phone.idleUntil(() -> reused.getDrawable() != null);
        assertTrue(mHttp.requests.contains("GET /new.png"));
        assertFalse(mHttp.requests.contains("GET /old.png"));
    }

    private ImageView imageView() {
        ImageView view = new ImageView(mApp);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** A disk-backed cache and a way to get a fresh instance on the same disk. */
    static class CcDiskCache {
        /**
         * Instance under test; fresh() makes another instance of the same class, which the test
         * expects to read from the same disk location.
         */
        final com.android.volley.toolbox.ImageLoader.ImageCache first;

        CcDiskCache(com.android.volley.toolbox.ImageLoader.ImageCache first) {
            this.first = first;
        }

        com.android.volley.toolbox.ImageLoader.ImageCache fresh() {
            // Any cache that is not a daily cache gets a disk-based one, which matches the two
            // kinds the test builds.
            return first instanceof CcLruBitmapDailyCache ? new CcLruBitmapDailyCache() : new CcLruBitmapDiskBasedCache();
        }
    }

    @Test
    public void dailyCacheForgetsEntriesOlderThanItsDays() {
        File dir = new File(mApp.getCacheDir(), "daily");
        // Entries older than two days are expired.
        CcDailyCache cache = new CcDailyCache(dir, 2);
        cache.initialize();
        com.android.volley.Cache.Entry entry = new com.android.volley.Cache.Entry();
        entry.data = new byte[]{1, 2, 3};
        cache.put("fresh", entry);
        cache.put("old", entry);
        File old = cache.getFileForKey("old");
        // The "old" entry's file is backdated by 259,200,000 ms, three days, which is past the
        // two-day limit.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000));

        // A new instance on the same directory reads the files again on initialize; the expired
        // entry is not returned and its file is deleted, while the fresh entry still has its 3
        // bytes.
        CcDailyCache reopened = new CcDailyCache(dir, 2);
        reopened.initialize();
        assertEquals(3, reopened.get("fresh").data.length);
        assertNull(reopened.get("old"));
        assertFalse(old.exists());
    }

    @Test
    public void imageGetterFillsHtmlImagesWhenTheyArrive() {
        TextView text = new TextView(mApp);
        CcImageGetter getter = new CcImageGetter(text);
        // The getter returns a placeholder right away, before any image exists; when the image
        // arrives the placeholder's bounds become the image size, 40 by 20.
        Drawable placeholder = getter.getDrawable(mHttp.url("/e.png"));
        text.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        // An exact 200x100 measure and layout give the view a fixed size, which the later width
        // check compares against.
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 100);
        text.setText(Html.fromHtml("<img src='" + mHttp.url("/e.png") + "'>", getter, null));
        Phone.idleUntil(() -> placeholder.getBounds().width() == 40);
        assertEquals(20, placeholder.getBounds().height());
        // The arrived image asks for a new layout, and the view keeps its size.
        assertTrue(text.isLayoutRequested());
        assertEquals(200, text.getMeasuredWidth());

        // A span's image does the same.
        TextView spanned = new TextView(mApp);
        spanned.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        spanned.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        spanned.layout(0, 0, 200, 100);
        // The test draws the span once and then waits until its bounds take the served image's
        // width of 40.
        CcSpanDrawable span = new CcSpanDrawable(spanned, mHttp.url("/g.png"));
        span.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Phone.idleUntil(() -> span.getBounds().width() == 40);
        assertEquals(200, spanned.getMeasuredWidth());
    }

    @Test
    public void notificationsCarryTheirTextPictureAndIntent() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title, text, big picture and tap intent all go into one notification, which is
        // posted under id 42.
        CcNotificationBuilder builder = new CcNotificationBuilder("Order", "Your order has shipped")
                .setUseBigPicture(bitmap(30, 15))
                .setIntent(new Intent(mApp, Activity.class).putExtra("order", 7));
        builder.setNotificationId(42).show();
        Notification shown = shadowOf(manager).getNotification(42);
        assertEquals("Order", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order has shipped", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // The tap intent keeps the caller's extra, and the builder also sets the notify flag extra
        // to true.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(7, tap.getIntExtra("order", 0));
        assertTrue(tap.getBooleanExtra(CcNotificationBuilder.EXTRA_BOOLEAN_IS_NOTIFY, false));

        // Neither builder sets an id, so both post under the default id and the second replaces
        // the first; with id 42 still showing, the manager holds two notifications.
        new CcNotificationBuilder("A", "first").setOverwrite(true).show();
        new CcNotificationBuilder("B", "second").setOverwrite(true).show();
        Notification overwritten = shadowOf(manager).getNotification(CcNotificationBuilder.DEFAULT_NOTIFICATION_ID);
        assertEquals("B", overwritten.extras.getString(Notification.EXTRA_TITLE));
        // The text is also set as the big text, which now holds the second builder's text.
        assertEquals("second", overwritten.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void documentPickerStartsItsActivityAndReturnsThePick() {
        List<Uri> picked = new ArrayList<>();
        // Opening does not show a picker straight away; it starts CcDocumentActivity with the
        // action in an extra and the MIME type and openable category on the intent, and the
        // callback gets the picked URIs later.
        CcDocument.with(mApp).file().mimeType("text/plain").openable(true).open().callback(uris -> picked.add(uris[0]));
        Intent start = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CcDocumentActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, start.getStringExtra(CcDocumentActivity.EXTRA_STRING_ACTION));
        assertEquals("text/plain", start.getType());
        assertTrue(start.hasCategory(Intent.CATEGORY_OPENABLE));

        // Registers a platform picker activity with a filter matching the action, category and
        // type, so CcDocumentActivity's open-document intent has somewhere to resolve.
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.Picker");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(picker, filter);
        // setup runs the activity through creation and resume, and at that point it starts the
        // picker for a result.
        CcDocumentActivity activity = Robolectric.buildActivity(CcDocumentActivity.class, start).setup().get();
        Intent forResult = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, forResult.getAction());
        shadowOf(activity).receiveResult(forResult, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertEquals(List.of(Uri.parse("content://docs/1")), picked);
        assertTrue(activity.isFinishing());

        // Made again after a turn of the phone, the screen does not open the picker a second time.
        shadowOf(mApp).clearNextStartedActivities();
        // Passing a Bundle to setup recreates the activity from saved state, as after a rotation.
        CcDocumentActivity turned = Robolectric.buildActivity(CcDocumentActivity.class, start).setup(new android.os.Bundle()).get();
        assertNull(shadowOf(turned).getNextStartedActivity());
    }

    @Test
    public void downloaderWritesTheServedFileWithProgress() {
        List<Integer> progress = new ArrayList<>();
        CcDocumentDownloader downloader = new CcDocumentDownloader();
        // Progress records the percent after each chunk, and a failure records -1, so the last
        // value in the list tells how the download ended.
        downloader.setDownloadListener(new CcDocumentDownloader.CcDownloadListener() {
            @Override
            public void onDownload(int currentSize, int totalSize, int percent) {
                progress.add(percent);
            }

            @Override
            public void onFailed(String message) {
                progress.add(-1);
            }
        });
        File target = new File(mApp.getFilesDir(), "manual.bin");
        // getFile returns true once all 3000 served bytes are written to the target path, and the
        // last progress report is 100.
        assertTrue(downloader.getFile(mHttp.url("/file"), target.getPath()));
        assertEquals(3000, target.length());
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // The server has no body for "/none", so the download fails: getFile returns false and
        // onFailed is called.
        assertFalse(downloader.getFile(mHttp.url("/none"), new File(mApp.getFilesDir(), "none.bin").getPath()));
        assertEquals(-1, (int) progress.get(progress.size() - 1));

        // A download cancelled midway fails and keeps no part of the file.
        CcDocumentDownloader cancelled = new CcDocumentDownloader();
        cancelled.setDownloadListener(new CcDocumentDownloader.CcDownloadListener() {
            @Override
            public void onDownload(int currentSize, int totalSize, int percent) {
                // Cancelling inside the first progress callback stops the download partway through
                // the 3000 bytes.
                cancelled.cancel();
            }

            @Override
            public void onFailed(String message) {
            }
        });
        File part = new File(mApp.getFilesDir(), "part.bin");
        assertFalse(cancelled.getFile(mHttp.url("/file"), part.getPath()));
        // The partly written target file is deleted, not left behind.
        assertFalse(part.exists());
    }
}
