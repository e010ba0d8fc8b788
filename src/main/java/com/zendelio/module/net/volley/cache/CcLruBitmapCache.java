/*
 * Bitmap cache for Volley's ImageLoader, backed by android.util.LruCache and keyed by URL. sizeOf
 * is not overridden, so each bitmap counts as one and the limit is a number of bitmaps (50 by
 * default). When the limit is passed, the least recently used bitmap is evicted.
 */
package com.zendelio.module.net.volley.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for Volley's ImageLoader that keeps the most recently used maxCount
 * bitmaps.
 */
public class CcLruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache
{
    private static final int DEFAULT_MAX_COUNT = 50;

    public CcLruBitmapCache()
    {
        this(DEFAULT_MAX_COUNT);
    }

    public CcLruBitmapCache(int maxCount)
    {
        super(maxCount);
    }

    @Override
    public Bitmap getBitmap(String url)
    {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap)
    {
        put(url, bitmap);
    }
}
