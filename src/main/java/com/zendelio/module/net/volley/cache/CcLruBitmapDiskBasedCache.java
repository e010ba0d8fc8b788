/*
 * Two-level bitmap cache that checks the inherited store first and then a Volley DiskBasedCache in
 * the app cache directory. New bitmaps go to both levels, and on disk they are stored as JPEG
 * bytes.
 */
package com.zendelio.module.net.volley.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.zendelio.module.app.CcApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CcLruBitmapDiskBasedCache extends CcLruBitmapCache
{
    private static final String DEFAULT_CACHE_DIR = "volley_image";

    private DiskBasedCache mCache;

    public CcLruBitmapDiskBasedCache()
    {
        init();
    }

    public CcLruBitmapDiskBasedCache(int maxCount)
    {
        // Hands maxCount to the superclass; the disk size limit is the same in both constructors.
        super(maxCount);
        init();
    }

    private void init()
    {
        // 10 MiB, that is 10485760 bytes; DiskBasedCache prunes entries when its total would
        // exceed this.
        int cacheSize = 10 * 1024 * 1024;
        File cacheDir = new File(CcApplication.getInstance().getCacheDir(), DEFAULT_CACHE_DIR);

        mCache = new DiskBasedCache(cacheDir, cacheSize);
        mCache.initialize();
    }

    public Bitmap getBitmap(String url)
    {
        Bitmap bitmap = super.get(url);
        // A recycled bitmap counts as a miss. A disk hit is decoded on every call, because it is
        // not copied back into the inherited store.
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

        // The disk write is skipped when the URL already has an entry, so existing disk bytes are
        // kept.
        Cache.Entry entry = mCache.get(url);
        if (entry == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 JPEG; only the data field of the entry is set.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            entry = new Cache.Entry();
            entry.data = bos.toByteArray();

            mCache.put(url, entry);
        }
    }
}
