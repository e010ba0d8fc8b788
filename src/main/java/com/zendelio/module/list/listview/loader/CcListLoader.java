/*
 * Runs a network request through a CcVolleyRequest and feeds the converted items into a
 * CcListAdapter. request stores the adapter and converter, shows the loading views, hides the
 * empty view and starts the request. Its callbacks route to onResponse or onError, which hide the
 * loading views and notify the listener. mResponseType, set beforehand, decides which adapter
 * method receives the results. The views and listener used here are not declared in this class and
 * come from CcLoader.
 */
package com.zendelio.module.list.listview.loader;

import android.view.View;

import com.android.volley.VolleyError;
import com.zendelio.module.list.helper.CcLoader;
import com.zendelio.module.list.helper.converter.CcLoaderConverter;
import com.zendelio.module.list.listview.adapter.CcListAdapter;
import com.zendelio.module.net.volley.CcVolleyRequest;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

import java.util.ArrayList;

public class CcListLoader<E> extends CcLoader<E>
{
    public static final int RESPONSE_TYPE_OVERWRITE = 0;
    public static final int RESPONSE_TYPE_APPEND = 1;
    public static final int RESPONSE_TYPE_INSERT = 2;
    /**
     * Defaults to 0, RESPONSE_TYPE_OVERWRITE. Any value other than the three constants matches no
     * branch, so the adapter's list is left untouched, yet notifyDataSetChanged still runs.
     */
    int mResponseType;

    CcVolleyRequest mVolleyRequest;
    CcListAdapter<E> mAdapter;
    CcLoaderConverter<E> mConverter;

    public CcListLoader(CcVolleyRequest volleyRequest) {
        mVolleyRequest = volleyRequest;
    }

    /***********************************************************************************************
     * Set
     ***********************************************************************************************/

    public void setResponseType(int responseType) {
        mResponseType = responseType;
    }

    /***********************************************************************************************
     * Action
     ***********************************************************************************************/
    protected void request(String url, CcListAdapter<E> adapter, CcLoaderConverter<E> converter) {
        mAdapter = adapter;
        mAdapter.setEmptyView(mEmptyView);
        mConverter = converter;

        if (mLoadingView != null)
            mLoadingView.setVisibility(View.VISIBLE);
        if (mLoading != null)
            mLoading.show();
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.GONE);

        mVolleyRequest.request(url, new CcVolleyRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                CcListLoader.this.onResponse(response);
            }

            @Override
            public void onError(VolleyError volleyError) {
                CcListLoader.this.onError(volleyError);
            }
        });
    }

    /**
     * The converter used here is the one stored by the latest request call.
     */
    void onResponse(String response) {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        if (mLoading != null)
            mLoading.hide();

        ArrayList<E> results = mConverter.convert(response);

        // The listener sees the raw string and then the converted list before the adapter changes,
        // and onResponse only after the adapter is updated.
        if (mListener != null) {
            mListener.onPreResponse(response);
            mListener.onPreResponse(results);
        }

        if (mAdapter != null) {
            if (mResponseType == RESPONSE_TYPE_OVERWRITE)
                mAdapter.setList(results);
            else if (mResponseType == RESPONSE_TYPE_APPEND)
                mAdapter.appendList(results);
            else if (mResponseType == RESPONSE_TYPE_INSERT)
                mAdapter.insertList(0, results);
            mAdapter.notifyDataSetChanged();
        }

        if (mListener != null)
            mListener.onResponse(results);
    }

    /**
     * Only hides the loading views and forwards the error. The adapter keeps its current list, and
     * the empty view that request hid stays hidden.
     */
    void onError(VolleyError error) {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        if (mLoading != null)
            mLoading.hide();

        if (mListener != null)
            mListener.onError(error);
    }

    /**
     * Cancels through the same CcVolleyRequest that request used. The loading views are not hidden
     * here, only in the callbacks.
     */
    public void cancel() {
        mVolleyRequest.cancel();
    }

}
