/*
 * Collects values of many kinds into one Android Bundle through chained put calls. Each call
 * writes into the single mBundle and returns the builder, so calls can be strung together, and
 * build hands that same Bundle back. A later write to a key replaces an earlier one, whether it
 * comes from a single put or from a merged Bundle or Intent.
 */
package com.zendelio.module.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class CcBundleBuilder
{

    /**
     * Created with the builder and never replaced, so build returns this Bundle itself rather than
     * a copy, and puts made after build still change the returned Bundle.
     */
    Bundle mBundle = new Bundle();



    /**
     * putAll copies every mapping across and overwrites keys already present: put("a", 1) followed
     * by a bundle holding a=2 leaves a=2.
     */
    public CcBundleBuilder put(Bundle bundle)
    {
        mBundle.putAll(bundle);
        return this;
    }



    public CcBundleBuilder put(Intent intent)
    {
        // an intent without extras has nothing to copy
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            mBundle.putAll(extras);
        }
        return this;
    }



    /**
     * Each typed overload calls the matching Bundle setter, so the argument's Java type decides
     * how the value is stored; a bare null value matches several overloads and needs a cast.
     */
    public CcBundleBuilder put(String key, int value)
    {
        mBundle.putInt(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, long value)
    {
        mBundle.putLong(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, float value)
    {
        mBundle.putFloat(key, value);
        return this;
    }




    public CcBundleBuilder put(String key, double value)
    {
        mBundle.putDouble(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, boolean value)
    {
        mBundle.putBoolean(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, String value)
    {
        mBundle.putString(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, Parcelable value)
    {
        mBundle.putParcelable(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, int[] value)
    {
        mBundle.putIntArray(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, long[] value)
    {
        mBundle.putLongArray(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, float[] value)
    {
        mBundle.putFloatArray(key, value);
        return this;
    }




    public CcBundleBuilder put(String key, double[] value)
    {
        mBundle.putDoubleArray(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, boolean[] value)
    {
        mBundle.putBooleanArray(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, String[] value)
    {
        mBundle.putStringArray(key, value);
        return this;
    }



    public CcBundleBuilder put(String key, Parcelable[] value)
    {
        mBundle.putParcelableArray(key, value);
        return this;
    }



    public Bundle build()
    {
        return mBundle;
    }



}
