/*
 * Loads bitmaps through a Volley ImageLoader, either into an ImageView or to a callback, and
 * offers a blocking load in requestSync. For an ImageView, it first cancels that view's pending
 * load and shows the default image. It then sizes the decode from the view's layout, which is the
 * default, or from fixed resize values. If layout has not produced a size yet, it waits for the
 * next global layout and tries again. Loads that are not served at once from the cache are tracked
 * per view in mImageContainers, so they can be cancelled one at a time or all at once. Options set
 * through the chained calls are instance fields and apply to every later request made on the same
 * instance.
 */
package com.zendelio.module.net.volley;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.zendelio.module.R;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.net.volley.transform.CcTransformation;
import com.zendelio.module.util.CcCompatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CcVolleyImage extends CcVolleyRequest<Bitmap> {

    /**
     * print log
     */
    public static boolean DEBUG = false;

    /**
     * Image View Size
     */
    static final int SIZE_UNDEFINED = -1;
    /**
     * These values are passed as the option argument of getFitSize to pick which dimension to
     * read.
     */
    static final int SIZE_WIDTH = -2;
    static final int SIZE_HEIGHT = -3;

    /**
     * Custom ImageLoader
     */
    ImageLoader mImageLoader;

    /**
     * Image Container 관리
     */
    private HashMap<View, ImageLoader.ImageContainer> mImageContainers = new HashMap<View, ImageLoader.ImageContainer>();

    /**
     * bitmap option
     */
    private int mDefaultImageResId;

    /**
     * A value of 0 means no error image, and the view then keeps its default image or stays empty.
     */
    private int mErrorImageResId;

    private int mResizeWidth;

    private int mResizeHeight;

    /**
     * Fit mode, the default, sizes the decode from the view. resize() turns it off, and fit()
     * clears the resize values.
     */
    private boolean mIsFit = true;

    /**
     * When false, an image is shown only if it is already in the cache at the requested size; no
     * network request is made.
     */
    private boolean mIsEnabled = true;

    protected CcVolleyImage(CcVolley volley) {
        super(volley);
    }

    public void request(String url, ImageView view) {
        request(url, view, null);
    }

    /**
     * Request image into ImageView (fit to view size or resize)
     */
    public void request(String url, final ImageView imageView, final CcTransformation transformation) {

        // Cancels any earlier load still pending for this view, such as a recycled list row, so an
        // old bitmap cannot arrive after the new one.
        cancelImageContainer(imageView);
        // A fit-size request still waiting for layout checks this tag and drops an older url.
        imageView.setTag(R.id.cc_request_url, url);

        // Shows the placeholder, or clears the view, so the previous image is not visible while
        // the new one loads.
        if (mDefaultImageResId != 0) {
            imageView.setImageResource(mDefaultImageResId);
        } else {
            imageView.setImageDrawable(null);
        }

        if (mIsFit) {
            requestFitSize(url, imageView, transformation);
        } else {
            request(url, getRequestListener(imageView, transformation), imageView, mResizeWidth, mResizeHeight);
        }
    }

    /**
     * 크기를 알 수 없으면 layout 이후에 다시 요청
     */
    void requestFitSize(final String url, final ImageView imageView, final CcTransformation transformation) {

        // Example: match_parent, laid out 300 px wide with 10 px padding on each side, gives 280;
        // wrap_content gives 0, which the ImageLoader takes as no limit for that dimension.
        final int width = getFitSize(imageView, SIZE_WIDTH);
        final int height = getFitSize(imageView, SIZE_HEIGHT);

        // Before the first layout, a match_parent view still has width or height 0, so the request
        // waits for layout.
        if (width == SIZE_UNDEFINED || height == SIZE_UNDEFINED) {
            if (DEBUG) {
                CcLog.array(CcLog.Type.I, new Object[]{"VolleyRequest FITTING IMAGE", url});
            }

            ViewTreeObserver observer = imageView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs only once; if the size is still
                    // unknown, the recursive call registers a new listener.
                    CcCompatUtils.removeOnGlobalLayoutListener(imageView, this);
                    if (imageView.getTag(R.id.cc_request_url) != url) return;
                    requestFitSize(url, imageView, transformation);
                }
            });
        } else {
            request(url, getRequestListener(imageView, transformation), imageView, width, height);
        }
    }

    /**
     * wrap_content 는 0, match_parent 는 측정 전이면 SIZE_UNDEFINED
     */
    int getFitSize(ImageView imageView, int option) {

        int size;

        if (option == SIZE_WIDTH) {
            size = imageView.getLayoutParams().width;
        } else {
            size = imageView.getLayoutParams().height;
        }

        // Example: width wrap_content returns 0; width 120 px returns 120; match_parent on a view
        // not yet laid out returns SIZE_UNDEFINED.
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            size = 0;
        } else if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            // getWidth() returning 0 means the view has not been laid out yet, so the padded size
            // cannot be worked out.
            if (option == SIZE_WIDTH && imageView.getWidth() != 0) {
                size = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            } else if (option == SIZE_HEIGHT && imageView.getHeight() != 0) {
                size = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            } else {
                size = SIZE_UNDEFINED;
            }
        }

        return size;
    }

    /**
     * Image Request
     */
    CcVolleyRequestListener<Bitmap> getRequestListener(final ImageView imageView, final CcTransformation transformation) {
        CcVolleyRequestListener<Bitmap> listener = new CcVolleyRequestListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // A null bitmap leaves the default image or the empty view in place.
                if (response != null) {
                    if (transformation == null || response == null) {
                        imageView.setImageBitmap(response);
                    } else {
                        /* transformation 에는 bitmap 복사본을 넘긴다 */
                        Bitmap copyResponse = response.copy(response.getConfig(), true);
                        imageView.setImageDrawable(transformation.onResponse(copyResponse));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // With no error image set, the default image or empty view stays after a failure.
                if (mErrorImageResId != 0) {
                    imageView.setImageResource(mErrorImageResId);
                }
            }
        };
        return listener;
    }

    @Override
    public void request(final String url, final CcVolleyRequestListener<Bitmap> listener) {
        // Callback form: it passes no view, so the load is not tracked per view and cancel()
        // cannot reach it.
        request(url, listener, null, mResizeWidth, mResizeHeight);
    }

    void request(final String url, final CcVolleyRequestListener<Bitmap> listener, final ImageView imageView, final int width, final int height) {
        final long requestTime = System.currentTimeMillis();
        final String requestCodeLine = CcLog.getCodeLine();

        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                final float responseTime = (Math.round(System.currentTimeMillis() - requestTime)) / 1000f;
                Bitmap bitmap = imageContainer.getBitmap();

                // Volley calls onResponse once during get() itself. A non-null bitmap there is a
                // cache hit; a null one means a network request was queued, so its container is
                // kept for cancellation.
                if (isImmediate) {
                    if (bitmap != null) {
                        if (DEBUG) {
                            String message = "VolleyRequest CACHE IMAGE / Response Time " + responseTime + "sec / " + getSizeString(width, height);
                            CcLog.array(CcLog.Type.I, new Object[]{message, url});
                        }
                        listener.onResponse(bitmap);
                    } else {
                        putImageContainer(imageView, imageContainer);
                    }
                } else {
                    // The load has finished, so its container no longer needs to be kept for
                    // cancellation.
                    removeImageContainer(imageView);

                    if (DEBUG) {
                        String message;

                        if (bitmap != null) {
                            message = "VolleyRequest IMAGE / Response Time " + responseTime + "sec / " + getSizeString(width, height);
                            CcLog.array(CcLog.Type.I, new Object[]{message, url});
                        } else {
                            message = "VolleyRequest NULL IMAGE / Response Time " + responseTime + "sec / " + getSizeString(width, height);
                            CcLog.array(CcLog.Type.I, new Object[]{message, url});
                        }
                    }
                    // The bitmap can be null here, and it is passed on as it is.
                    listener.onResponse(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The load has ended, so its container is dropped before the error is reported.
                removeImageContainer(imageView);

                listener.onError(error);

                if (DEBUG) {
                    int statusCode = 0;
                    if (error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }

                    CcLog.array(CcLog.Type.E, new Object[]{error.toString() + " / " + statusCode, url, requestCodeLine});
                }
            }
        };

        ImageLoader useImageLoader;
        // A loader set through setImageLoader or setImageCache on this instance takes priority
        // over the shared one from CcVolley.
        if (mImageLoader == null) {
            useImageLoader = getVolley().getImageLoader();
        } else {
            useImageLoader = mImageLoader;
        }

        if (mIsEnabled) {
            useImageLoader.get(urlEncode(url), imageListener, width, height);
        } else {
            String encodeUrl = urlEncode(url);
            ImageLoader imageLoader = useImageLoader;
            // The cache check uses the same url and size as get(). If it misses, the listener is
            // never called and the view keeps its default image.
            if (imageLoader.isCached(encodeUrl, width, height)) {
                imageLoader.get(encodeUrl, imageListener, width, height);
            }
        }
    }

    /**
     * ImageLoader 변경
     */
    public CcVolleyImage setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /**
     * ImageCache 변경
     */
    public CcVolleyImage setImageCache(ImageLoader.ImageCache imageCache) {
        // Builds a loader on CcVolley's default queue with the given cache. Only this instance
        // uses it, and the shared loader is left unchanged.
        setImageLoader(new ImageLoader(mVolley.getRequestQueue(), imageCache));
        return this;
    }

    /**
     * default image resource id
     */
    public CcVolleyImage defaultImage(int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
        return this;
    }

    /**
     * error image resource id
     */
    public CcVolleyImage errorImage(int errorImageResId) {
        mErrorImageResId = errorImageResId;
        return this;
    }

    /**
     * image resize
     */
    public CcVolleyImage resize(int width, int height) {
        mResizeWidth = width;
        mResizeHeight = height;
        // Fixed sizes turn off fit mode. Both values passed to 0 decode the image at full size.
        mIsFit = false;
        return this;
    }

    /**
     * image fit
     */
    public CcVolleyImage fit(boolean flag) {
        mIsFit = flag;
        // The resize values are cleared, so fit(false) after resize() leads to a full-size decode
        // (0 x 0).
        mResizeWidth = 0;
        mResizeHeight = 0;
        return this;
    }

    /**
     * image enable
     */
    public void enable(boolean flag) {
        // Returns void, so it cannot be chained like the other options.
        mIsEnabled = flag;
    }

    void putImageContainer(ImageView view, ImageLoader.ImageContainer container) {
        if (view != null) {
            // Callback-form requests pass a null view and are not tracked.
            mImageContainers.put(view, container);
        }
    }

    void removeImageContainer(ImageView view) {
        if (view != null) {
            mImageContainers.remove(view);
        }
    }

    /**
     * 이미 등록된 이미지 컨테이너가 있으면 해당 컨테이너에 리퀘스트를 취소하고 삭제
     */
    void cancelImageContainer(ImageView view) {
        if (view != null) {

            // A container exists only for a load still pending from this instance; loads served at
            // once from the cache are never stored.
            ImageLoader.ImageContainer container = mImageContainers.get(view);

            if (container != null) {
                container.cancelRequest();

                if (DEBUG) {
                    CcLog.array(CcLog.Type.I, new Object[]{"VolleyRequest CANCEL IMAGE", container.getRequestUrl()});
                }
            }

            // The entry is removed even when its value is null, so the map does not keep the view.
            mImageContainers.remove(view);
        }
    }

    /**
     * Cancel Volley Request
     */
    @Override
    public void cancel() {
        // The iterator's remove() is used so entries can be deleted while the map is being
        // traversed.
        Iterator<Map.Entry<View, ImageLoader.ImageContainer>> iterator = mImageContainers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, ImageLoader.ImageContainer> entry = iterator.next();
            ImageLoader.ImageContainer container = entry.getValue();

            if (container != null) {
                container.cancelRequest();

                iterator.remove();
            }
        }
    }

    /**
     * Sync
     */
    public Bitmap requestSync(String url) {
        final long requestTime = System.currentTimeMillis();

        Bitmap bitmap = null;

        // Example: url "a.png" with resize 100 x 50 gives the key "#W100#H50a.png", so a bitmap is
        // found only if it was cached at those same sizes.
        String cacheKey = getCacheKey(url, mResizeWidth, mResizeHeight);

        // Reads the shared cache from CcVolley, even when this instance has its own loader with a
        // different cache.
        ImageLoader.ImageCache imageCache = getVolley().getImageCache();

        Bitmap imageCacheBitmap;
        // On a cache hit the bitmap is returned at once, without touching the network.
        if ((imageCacheBitmap = imageCache.getBitmap(cacheKey)) != null) {

            bitmap = imageCacheBitmap;

            if (DEBUG) {
                float responseTime = (Math.round(System.currentTimeMillis() - requestTime)) / 1000f;
                CcLog.array(CcLog.Type.I, new Object[]{"VolleyRequest SYNC CACHE IMAGE / Response Time " + responseTime + "sec / " + getSizeString(mResizeWidth, mResizeHeight), url});
            }

        } else {

            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            // The future acts as both listener and error listener. future.get() blocks until
            // Volley delivers the result, which it posts to the main thread, so this method must
            // not be called from the main thread.
            ImageRequest request = new ImageRequest(url, future, mResizeWidth, mResizeHeight, null, future);
            getVolley().getRequestQueue().add(request);

            try {
                // Only a non-null result is cached. On interruption or failure the stack trace is
                // logged and null is returned.
                if ((bitmap = future.get()) != null) {
                    imageCache.putBitmap(cacheKey, bitmap);
                }
            } catch (InterruptedException e) {
                CcLog.printStackTrace(e);
            } catch (ExecutionException e) {
                CcLog.printStackTrace(e);
            }

            if (DEBUG) {
                float responseTime = (Math.round(System.currentTimeMillis() - requestTime)) / 1000f;
                if (bitmap != null) {
                    CcLog.array(CcLog.Type.I, new Object[]{"VolleyRequest SYNC IMAGE / Response Time " + responseTime + "sec / " + getSizeString(mResizeWidth, mResizeHeight), url});
                } else {
                    CcLog.array(CcLog.Type.I, new Object[]{"VolleyRequest SYNC NULL IMAGE / Response Time " + responseTime + "sec / " + getSizeString(mResizeWidth, mResizeHeight), url});
                }
            }
        }

        return bitmap;
    }

    String getCacheKey(String url, int width, int height) {
        // The builder is given url length plus 12 chars of room for the "#W" and "#H" markers and
        // the two numbers.
        return new StringBuilder(url.length() + 12).append("#W").append(width).append("#H").append(height).append(url).toString();
    }

    String getSizeString(int width, int height) {
        return "W" + width + " x H" + height;
    }
}
