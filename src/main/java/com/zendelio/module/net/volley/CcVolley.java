/*
 * Gives the app one shared Volley setup: a default RequestQueue with its ImageLoader, plus one
 * extra RequestQueue for each cookie store key. The first call to getInstance() creates the
 * instance, and every request builder is built around that instance. get() and post() copy the
 * static default headers into each new builder. Each cookie-keyed queue runs its requests through
 * its own HttpClient, so cookies from responses stay in that client's store. getCookie, getCookies
 * and clearCookies read or reset that store. Replacing the default queue or the image cache
 * rebuilds the ImageLoader so it uses the new one.
 */
package com.zendelio.module.net.volley;

import android.Manifest;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zendelio.module.app.CcApplication;
import com.zendelio.module.net.volley.cache.CcLruBitmapDiskBasedCache;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcArrayUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * 기존 Volley에 없는
 * 시스템적인(Header, Cookie Store 등..) 기능 위주로 추가함
 */
public class CcVolley {

    /******************************************
     *
     * 빠른 Request 사용을 위한 기본값 잡는 부분
     *
     ******************************************/

    // 모든 Request 에 기본으로 들어가는 Header
    static HashMap<String, String> mHeaders = new HashMap<String, String>();

    /**
     * RequestQueue 를 비롯한 Volley 설정들을 가지고있는 클래스
     */
    static CcVolley mVolley;


    /**
     * @return default volley getInstance
     */
    public static CcVolley getInstance() {
        // The permission check runs on every call, not only when the instance is first created.
        CcAppUtils.validatePermission(Manifest.permission.INTERNET);

        // The first call creates the single instance and later calls reuse it, so all builders
        // share one default queue, image cache and image loader.
        if (mVolley == null) {
            mVolley = new CcVolley(CcApplication.getInstance());
        }

        return mVolley;
    }

    /**
     * Creating Get Request
     */
    public static CcVolleyGet get() {
        CcVolleyGet get = new CcVolleyGet(getInstance());
        // The builder copies these headers into its own map with putAll. A later header() call
        // therefore affects only requests created after it, not builders that already exist.
        get.headers(mHeaders);
        return get;
    }

    /**
     * Creating Post Request
     */
    public static CcVolleyPost post() {
        CcVolleyPost post = new CcVolleyPost(getInstance());
        post.headers(mHeaders);
        return post;
    }

    public static CcVolleyImage img() {
        return new CcVolleyImage(getInstance());
    }

    /**
     * default header setting
     */
    public static void header(String name, String value) {
        // Applies to get() and post() builders created from now on; putting an existing name again
        // replaces its value. img() builders never receive these headers.
        mHeaders.put(name, value);
    }

    /**
     * Print Request and Response Log
     */
    public static void showVolleyLog() {
        // VolleyLog.DEBUG is a process-wide static flag, so this turns on Volley's logging for
        // every queue, including the cookie-keyed ones.
        VolleyLog.DEBUG = true;
    }

    /**
     * Print Image Log
     */
    public static void showImageLog() {
        CcVolleyImage.DEBUG = true;
    }




    /******************************************
     *
     * Volley
     *
     ******************************************/

    /**
     * 기본 RequestQueue 와
     * cookie store key 별로 따로 쓰는 RequestQueue
     */
    RequestQueue mRequestQueue;
    /**
     * getRequestQueue(String) fills this map lazily, and the shown code never removes an entry.
     * Cookies therefore persist under a key for as long as this instance lives.
     */
    HashMap<String, HttpClientQueue> mCookieStoreQueues = new HashMap<String, HttpClientQueue>();

    Context mContext;
    ImageLoader mImageLoader;
    /**
     * setImageCache can replace this cache, and that call also rebuilds mImageLoader.
     */
    ImageLoader.ImageCache mImageCache = new CcLruBitmapDiskBasedCache();

    private CcVolley(Context context) {
        mContext = context;

        // The default queue uses Volley's own network stack, so cookies are not kept per key here
        // and getCookies cannot read them.
        mRequestQueue = Volley.newRequestQueue(context);
        initImageLoader();
    }

    /**
     * An ImageLoader is bound to one queue and one cache when it is built, so it must be rebuilt
     * whenever either of them changes.
     */
    void initImageLoader() {
        mImageLoader = new ImageLoader(mRequestQueue, mImageCache);
    }

    /**
     * RequestQueue
     */
    RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    RequestQueue getRequestQueue(String cookieStoreKey) {

        // Asking for the same key again returns the same queue, and so the same cookie store.
        HttpClientQueue httpClientQueue = mCookieStoreQueues.get(cookieStoreKey);

        RequestQueue queue;

        if (httpClientQueue != null) {
            queue = httpClientQueue.queue;
        } else {
            // This first client only lends its params and scheme registry. The queue's several
            // network threads share the second client, which is why that one uses a
            // ThreadSafeClientConnManager.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            ClientConnectionManager manager = httpClient.getConnectionManager();

            DefaultHttpClient threadSafeHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpClient.getParams(),
                    manager.getSchemeRegistry()), httpClient.getParams());

            // HttpClientStack sends every request on this queue through threadSafeHttpClient, so
            // its cookie store collects Set-Cookie headers and sends them back on later requests
            // under the same key.
            queue = Volley.newRequestQueue(mContext, new HttpClientStack(threadSafeHttpClient));

            // The client is stored next to its queue so the cookie methods below can reach its
            // cookie store.
            mCookieStoreQueues.put(cookieStoreKey, new HttpClientQueue(threadSafeHttpClient, queue));
        }

        return queue;
    }

    /**
     * Cookie Store
     */
    public Cookie getCookie(String cookieStoreKey, String name) {
        // Returns the first cookie whose name equals name exactly, or null when no cookie in the
        // list matches.
        List<Cookie> cookies = getCookies(cookieStoreKey);

        Cookie targetCookie = null;

        for (Cookie cookie : CcArrayUtils.foreach(cookies)) {
            if (cookie.getName().equals(name)) {
                targetCookie = cookie;
                break;
            }
        }

        return targetCookie;
    }

    public List<Cookie> getCookies(String cookieStoreKey) {
        HttpClientQueue clientQueue = mCookieStoreQueues.get(cookieStoreKey);

        // Returns null, not an empty list, when no queue has been created for this key yet, so
        // callers must check the result.
        if (clientQueue == null) {
            return null;
        } else {
            return clientQueue.client.getCookieStore().getCookies();
        }
    }

    public void clearCookies(String cookieStoreKey) {
        HttpClientQueue clientQueue = mCookieStoreQueues.get(cookieStoreKey);

        if (clientQueue != null) {
            // Only the cookies are removed; the client and queue for this key stay in use.
            clientQueue.client.getCookieStore().clear();
        }
    }

    /**
     * ImageLoader
     */
    ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Image Cache
     */
    ImageLoader.ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * RequestQueue
     */
    void setRequestQueue(RequestQueue queue) {
        // Only the default queue is replaced, and the loader is rebuilt on it. Queues in
        // mCookieStoreQueues are not affected.
        mRequestQueue = queue;

        initImageLoader();
    }

    /**
     * Image Cache
     */
    void setImageCache(ImageLoader.ImageCache cache) {
        mImageCache = cache;

        initImageLoader();
    }

    /**
     * @return appcontext
     */
    Context getContext() {
        return mContext;
    }

    /**
     * Pairs a cookie-keeping client with the queue built on it, so the cookie methods can reach
     * the store for a key.
     */
    class HttpClientQueue {
        public DefaultHttpClient client;
        public RequestQueue queue;

        public HttpClientQueue(DefaultHttpClient client, RequestQueue queue) {
            this.client = client;
            this.queue = queue;
        }
    }
}
