/*
 * Holds the settings a concrete loader of E items shares: a result listener, an empty view, a
 * loading view and a CcLoading helper, each set by its own setter and read by subclasses.
 */
package com.zendelio.module.data.sqlite.loader;

import android.view.View;

import com.zendelio.module.view.helper.CcLoading;

public abstract class CcSqlLoader<E> {

    protected CcSqlLoaderListener<E> mListener;

    protected View mEmptyView;

    protected View mLoadingView;

    protected CcLoading mLoading;

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setLoading(CcLoading loading) {
        mLoading = loading;
    }

    public void setListener(CcSqlLoaderListener<E> listener) {
        mListener = listener;
    }

}
