/*
 * Volley disk cache of 10 MB that treats entries as gone once they pass an age in days. get checks
 * the backing file's modification time and removes a stale entry before Volley reads it.
 */
package com.zendelio.module.net.volley.cache;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Volley's disk cache whose entries are missing once they are older than expireDays days.
 */
public class CcDailyCache extends DiskBasedCache
{
    private static final int DEFAULT_CACHE_SIZE = 10 * 1024 * 1024;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final int mExpireDays;

    public CcDailyCache(File rootDirectory, int expireDays)
    {
        super(rootDirectory, DEFAULT_CACHE_SIZE);
        mExpireDays = expireDays;
    }

    @Override
    public synchronized Entry get(String key)
    {
        File file = getFileForKey(key);
        // With expireDays 1, a file last written 25 hours ago is 90,000,000 ms old. That is over
        // 86,400,000, so the entry is removed and null is returned. The int times long product is
        // computed as a long.
        if (file.exists() && System.currentTimeMillis() - file.lastModified() > mExpireDays * DAY_MILLIS) {
            remove(key);
            return null;
        }
        return super.get(key);
    }
}
