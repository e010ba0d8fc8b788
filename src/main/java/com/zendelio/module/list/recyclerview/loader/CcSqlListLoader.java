/*
 * Runs a SQLite read query asynchronously and puts the converted rows into a CcListAdapter.
 * request() stores the adapter and converter, shows the loading view, hides the empty view and
 * starts the query. Its callback, onResponse, hides the loading view, passes the cursor to the
 * listener, converts it, and then replaces, appends or prepends the rows according to the response
 * type.
 */
package com.zendelio.module.list.recyclerview.loader;

import android.database.Cursor;
import android.view.View;

import com.zendelio.module.data.sqlite.CcSqliteData;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.converter.CcCursorConverter;
import com.zendelio.module.data.sqlite.loader.CcSqlLoader;
import com.zendelio.module.data.sqlite.query.CcQueryRead;
import com.zendelio.module.list.recyclerview.adapter.CcListAdapter;

import java.util.ArrayList;

public class CcSqlListLoader<E> extends CcSqlLoader<E> {

    /* 상수 */
    public static final int RESPONSE_TYPE_OVERWRITE = 0;
    public static final int RESPONSE_TYPE_APPEND = 1;
    public static final int RESPONSE_TYPE_INSERT = 2;

    /* 내부변수 */
    CcQueryRead mReadClause;
    CcListAdapter<?, E> mAdapter;
    CcCursorConverter<E> mConverter;
    /**
     * One of the RESPONSE_TYPE constants and 0 (RESPONSE_TYPE_OVERWRITE) by default; any other
     * value leaves the adapter's list unchanged, though the adapter is still notified.
     */
    int mResponseType;

    public CcSqlListLoader(CcQueryRead readClause) {
        mReadClause = readClause;
    }

    public void setResponseType(int type) {
        mResponseType = type;
    }

    /**
     * The adapter and converter are stored before the query starts, as onResponse needs both when
     * the result arrives.
     */
    protected void request(CcListAdapter<?, E> adapter, CcCursorConverter<E> converter) {
        mAdapter = adapter;
        mAdapter.setEmptyView(mEmptyView);
        mConverter = converter;

        /* view 설정 */
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.VISIBLE);
        if (mLoading != null)
            mLoading.show();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        mReadClause.commitAsync(new CcSqliteListener<CcSqliteData>() {
            @Override
            public void onResponse(CcSqliteData data) {
                CcSqlListLoader.this.onResponse(data);
            }
        });
    }

    /**
     * Relies on request() having run first, since the converter it stored reads the cursor here.
     */
    void onResponse(CcSqliteData data) {
        /* view 설정 */
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        if (mLoading != null)
            mLoading.hide();

        // The listener receives the raw cursor while it is still open, before the converter reads
        // and closes it and before the adapter is changed.
        Cursor c = data.getCursor();

        /* 리스너 */
        if (mListener != null) {
            mListener.onPreResponse(c);
        }

        ArrayList<E> list = mConverter.convert(c);

        /* 어댑터 */
        if (mAdapter != null) {
            // Overwrite replaces the whole list, append adds after the existing rows, and insert
            // places the new rows at position 0, ahead of them.
            if (mResponseType == RESPONSE_TYPE_OVERWRITE)
                mAdapter.setList(list);
            else if (mResponseType == RESPONSE_TYPE_APPEND)
                mAdapter.appendList(list);
            else if (mResponseType == RESPONSE_TYPE_INSERT)
                mAdapter.insertList(0, list);
            mAdapter.notifyDataSetChanged();
        }

        /* 리스너 */
        if (mListener != null) {
            mListener.onResponse(list);
        }
    }
}
