/*
 * Runs a Volley request and puts the converted result into a list adapter. request stores the
 * adapter and converter, shows the loading views, hides the empty view and starts the network
 * call. On a response the loading views are hidden, the text is converted, and the listener gets
 * the raw and converted data before the adapter changes. Then the list is replaced, appended or
 * prepended according to the response type, the adapter is refreshed, and the listener gets
 * onResponse. On an error only the loading views are hidden and the error is passed to the
 * listener.
 */
package com.zendelio.module.list.recyclerview.loader;

import android.view.View;

import com.android.volley.VolleyError;
import com.zendelio.module.list.helper.CcLoader;
import com.zendelio.module.list.helper.converter.CcLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcListAdapter;
import com.zendelio.module.net.volley.CcVolleyRequest;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

import java.util.ArrayList;

// Recycler View에서 사용
// 데이터를 불러오기 위한 클래스
public class CcListLoader<E> extends CcLoader<E> {
	// 응답 타입
	public static final int RESPONSE_TYPE_OVERWRITE	= 0;
	public static final int RESPONSE_TYPE_APPEND		= 1;
	public static final int RESPONSE_TYPE_INSERT		= 2;
	/**
	 * Starts as RESPONSE_TYPE_OVERWRITE because an unset int is 0; any value outside the three
	 * constants leaves the adapter's list untouched, although it is still refreshed.
	 */
	int	mResponseType;

	CcVolleyRequest	mVolleyRequest;
	CcListAdapter<?, E>	mAdapter;
	CcLoaderConverter<E>	mConverter;

	//=========================================================================
	public CcListLoader(CcVolleyRequest volleyRequest) {
		mVolleyRequest	= volleyRequest;
	}

	//=========================================================================
	public void setResponseType(int responseType) {
		mResponseType	= responseType;
	}

	//=========================================================================
	protected void request(String url, CcListAdapter<?, E> adapter, CcLoaderConverter<E> converter) {
		// The adapter and converter are kept in fields, so a second request made before the first
		// answers replaces them, and both responses then go to the latest pair.
		mAdapter	= adapter;
		// The empty view is handed to the adapter on every request, even when it is null.
		mAdapter.setEmptyView(mEmptyView);
		mConverter	= converter;
		if (mLoadingView != null)	mLoadingView.setVisibility(View.VISIBLE);
		if (mLoading != null)			mLoading.show();
		if (mEmptyView != null)		mEmptyView.setVisibility(View.GONE);
		mVolleyRequest.request(url, new CcVolleyRequestListener<String>() {
			@Override
			public void onResponse(String response) {
				CcListLoader.this.onResponse(response);
			}
			@Override
			public void onError(VolleyError e) {
				CcListLoader.this.onError(e);
			}
		});
	}

	//=========================================================================
	void onResponse(String response) {
		if (mLoadingView != null)	mLoadingView.setVisibility(View.GONE);
		if (mLoading != null)			mLoading.hide();
		// Conversion comes first so onPreResponse can see both the raw text and the converted
		// list.
		ArrayList<E>	newList	= mConverter.convert(response);
		if (mListener != null) {
			mListener.onPreResponse(response);
			mListener.onPreResponse(newList);
		}
		if (mAdapter != null) {
			if (mResponseType == RESPONSE_TYPE_OVERWRITE) {
				mAdapter.setList(newList);
			} else if (mResponseType == RESPONSE_TYPE_APPEND) {
				mAdapter.appendList(newList);
			} else if (mResponseType == RESPONSE_TYPE_INSERT) {
				// New items are inserted at index 0, ahead of the existing ones.
				mAdapter.insertList(0, newList);
			}
			// A full refresh follows every response type.
			mAdapter.notifyDataSetChanged();
		}
		// The final callback runs only after the adapter has been updated and refreshed.
		if (mListener != null)	mListener.onResponse(newList);
	}

	//=========================================================================
	void onError(VolleyError e) {
		if (mLoadingView != null)	mLoadingView.setVisibility(View.GONE);
		if (mLoading != null)			mLoading.hide();
		if (mListener != null)	mListener.onError(e);
	}

	//=========================================================================
	public void cancel() {
		// Cancels through the shared Volley request object given at construction.
		mVolleyRequest.cancel();
	}
}
