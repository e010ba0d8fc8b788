/*
 * Base for list loaders, holding the empty view, loading view, loading helper and result listener
 * that subclasses use while they load items of type E. Only setters are defined here.
 */
package com.zendelio.module.list.helper;

import android.view.View;

import com.zendelio.module.view.helper.CcLoading;

public abstract class CcLoader<E> {
	protected View mEmptyView;
	protected View mLoadingView;
    protected CcLoading mLoading;

    protected CcLoaderListener<E> mListener;

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
	}

	public void setLoadingView(View loadingView) {
		mLoadingView = loadingView;
	}
	
	public void setLoading(CcLoading loading) {
		mLoading = loading;
	}

    public void setListener(CcLoaderListener<E> listener) {
        mListener = listener;
    }
}
