/*
 * Bitmap cache that checks the inherited store first and falls back to a CcDailyCache on disk. The
 * disk cache lives in the app cache directory and is created with an expiry in days. Bitmaps are
 * stored on disk as JPEG bytes.
 */
package com.zendelio.module.net.volley.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.zendelio.module.app.CcApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CcLruBitmapDailyCache extends CcLruBitmapCache
{
    private static final String DEFAULT_CACHE_DIR = "volley_daily_image";

    private int mExpireDays;
    private CcDailyCache mCache;

    public CcLruBitmapDailyCache()
    {
        // Defaults to an expiry of one day.
        this(1);
    }

    public CcLruBitmapDailyCache(int expireDays)
    {
        mExpireDays = expireDays;
        // The disk cache must be initialized before any get or put.
        init();
    }

    void init()
    {
        File cacheDir = new File(CcApplication.getInstance().getCacheDir(), DEFAULT_CACHE_DIR);

        mCache = new CcDailyCache(cacheDir, mExpireDays);
        mCache.initialize();
    }

    public Bitmap getBitmap(String url)
    {
        Bitmap bitmap = super.get(url);
        // A recycled bitmap counts as a miss. A disk hit is decoded but not copied back into the
        // inherited store.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
            Cache.Entry entry = mCache.get(url);
            if (entry != null) {
                byte[] data = entry.data;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }

        return bitmap;
    }

    public void putBitmap(String url, Bitmap bitmap)
    {
        super.put(url, bitmap);

        // Writes to disk only when no entry exists yet, so a new bitmap for a known URL leaves the
        // old disk bytes in place.
        Cache.Entry entry = mCache.get(url);
        if (entry == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            entry = new Cache.Entry();
            entry.data = bos.toByteArray();

            mCache.put(url, entry);
        }
    }
}
