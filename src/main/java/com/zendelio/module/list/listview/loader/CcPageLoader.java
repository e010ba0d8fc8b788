/*
 * Loads a paged list into a CcPageAdapter one page at a time, and several page requests can be in
 * flight at once. The entry request(url, adapter, converter) passes this loader and the page
 * settings to the adapter, then fetches the first page. request(page) fetches each later page.
 * Each in-flight page is tracked in mVolleyRequestList so duplicate requests are dropped and
 * cancel can find them, and both callbacks remove the entry first. Set the page settings before
 * the entry request, because that is where they are copied to the adapter.
 */
package com.zendelio.module.list.listview.loader;

import android.util.SparseArray;
import android.view.View;

import com.android.volley.VolleyError;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.list.helper.CcLoader;
import com.zendelio.module.list.helper.converter.CcLoaderConverter;
import com.zendelio.module.list.listview.adapter.CcPageAdapter;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.net.volley.CcVolleyRequest;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

import java.util.ArrayList;

public class CcPageLoader<E> extends CcLoader<E>
{
    /**
     * Means the total is unknown. While it holds, every page from mFirstPage on may be requested,
     * and an empty page marks loading complete.
     */
    public static final int EMPTY_COUNT = -1;
    /**
     * A url containing this marker gets it replaced by the page number, so "items/[{p}]" becomes
     * "items/3" for page 3.
     */
    public static final String PAGE = "[{p}]";

    CcVolleyRequest mVolleyRequest;
    /**
     * In-flight requests keyed by page number. An entry exists from just before the request starts
     * until a callback or cancel removes it.
     */
    private SparseArray<CcVolleyRequest> mVolleyRequestList;
    CcPageAdapter<E> mAdapter;
    CcLoaderConverter<E> mConverter;

    private String mUrl;
    private String mPageName = "page";
    private int mFirstPage = 1;
    private int mPageScale = 60;
    private int mTotalCount = EMPTY_COUNT;
    private boolean mIsLoadingComplete;

    public CcPageLoader(CcVolleyRequest volleyRequest) {
        mVolleyRequest = volleyRequest;
        mVolleyRequestList = new SparseArray<CcVolleyRequest>();
    }

    /***********************************************************************************************
     * Set
     ***********************************************************************************************/

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setFirstPage(int page) {
        mFirstPage = page;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setPageScale(int pageScale) {
        mPageScale = pageScale;
    }
    public int getPageScale() {
        return mPageScale;
    }

    public int getPage(int position) {
        // Maps an item position to its page: with a scale of 60 and a first page of 1, position
        // 130 gives 130/60 + 1 = 3.
        return position / mPageScale + mFirstPage;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    /***********************************************************************************************
     * Get
     ***********************************************************************************************/

    public int getIndex(int position) {
        // Offset within the page, independent of mFirstPage: position 130 with a scale of 60 gives
        // 10.
        return position % mPageScale;
    }

    public int getPosition(int page) {
        // Position of a page's first item, the inverse of getPage: page 3 with a first page of 1
        // and a scale of 60 gives 120.
        return (page - mFirstPage) * mPageScale;
    }

    public boolean isLoadingComplete() {
        return mIsLoadingComplete;
    }


    /***********************************************************************************************
     * Action
     ***********************************************************************************************/
    protected void request(String url, CcPageAdapter<E> adapter, CcLoaderConverter<E> converter) {
        mAdapter = adapter;
        mAdapter.setLoader(this);
        mAdapter.setPageInfo(mFirstPage, mPageScale, mTotalCount);
        mAdapter.setEmptyView(mEmptyView);
        mConverter = converter;

        mUrl = url;
        request(mFirstPage);
    }

    public void request(final int page) {
        // A page that is already in flight is skipped, so repeated calls for one page start only
        // one request.
        CcVolleyRequest volleyRequest = mVolleyRequestList.get(page);
        if (volleyRequest != null)
            return;

        // With a total of 100, a scale of 60 and a first page of 1, page 2 starts at 60 and is
        // fetched, while page 3 starts at 120 and is skipped.
        if (mTotalCount == EMPTY_COUNT || getPosition(page) < mTotalCount) {
            if (page >= mFirstPage) {
                String url;
                // A POST works on a clone of the request with the page put as a parameter and
                // keeps the plain url. Otherwise the shared request is reused, with the page
                // substituted for PAGE or added as a query parameter.
                if (mVolleyRequest instanceof CcVolleyPost) {
                    CcVolleyPost volleyPost = ((CcVolleyPost)mVolleyRequest).clone();
                    volleyRequest = volleyPost.put(mPageName, ""+page);
                    url = mUrl;
                } else if (isPageFormatUrl()) {
                    volleyRequest = mVolleyRequest;
                    url = getPageFormatUrl(page);
                } else {
                    volleyRequest = mVolleyRequest;
                    // A url without '?' gets "?page=2" for page 2, and one that already has a
                    // query gets "&page=2", using mPageName.
                    url = mUrl + String.format("%s%s=%s", mUrl.contains("?") ? "&" : "?", mPageName, page);
                }

                // For non-POST pages every entry holds the same shared request object, so
                // cancelling any such page calls cancel on that shared object.
                mVolleyRequestList.put(page, volleyRequest);
                volleyRequest.request(url, new CcVolleyRequestListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        removeRequestList(page);
                        CcPageLoader.this.onResponse(page, response);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        removeRequestList(page);
                        CcPageLoader.this.onError(volleyError);
                    }
                });

                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.VISIBLE);
                if (mLoading != null)
                    mLoading.show();
                if (mEmptyView != null)
                    mEmptyView.setVisibility(View.GONE);
            }
        }
    }
    boolean isPageFormatUrl() {
        return mUrl.contains(PAGE);
    }
    String getPageFormatUrl(int page) {
        return mUrl.replace(PAGE, ""+page);
    }

    void onResponse(int page, String response) {
        // Loading views are hidden only when no other page is still in flight. The callback has
        // already removed this page's entry.
        if (mVolleyRequestList.size() == 0) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (mLoading != null) {
                mLoading.hide();
            }
        }

        ArrayList<E> results = mConverter.convert(response);

        if (mListener != null) {
            mListener.onPreResponse(response);
            mListener.onPreResponse(results);
        }

        if (mAdapter != null) {
            mAdapter.putList(page, results);
            mAdapter.notifyDataSetChanged();

            // With an unknown total, an empty page is taken as the end of the data. With a known
            // total the flag is never set here.
            if (results.size() == 0 && mTotalCount == EMPTY_COUNT) {
                mIsLoadingComplete = true;
            }
        }

        if (mListener != null) {
            mListener.onResponse(results);
        }
    }

    /**
     * Hides the loading views even when other pages are still in flight, unlike onResponse.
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
     * Cancels and forgets one in-flight page, and a page with no entry is ignored.
     */
    public void cancel(int page) {
        int pos = mVolleyRequestList.indexOfKey(page);
        if (pos >= 0) {
            CcVolleyRequest volleyRequest = mVolleyRequestList.valueAt(pos);
            if (volleyRequest != null)  {
                CcLog.i("cancel() "+page);
                volleyRequest.cancel();
            }
            removeRequestList(page);
        }
    }
    public void cancelAll() {
        CcLog.i("cancelAll()");
        int cnt = mVolleyRequestList.size();
        // iterate backwards since cancel() removes entries
        for (int i=cnt-1; i>=0; i--) {
            int page = mVolleyRequestList.keyAt(i);
            cancel(page);
        }
    }

    /**
     * Called by both callbacks and by cancel, and does nothing when the page has no entry.
     */
    void removeRequestList(int page) {
        int pos = mVolleyRequestList.indexOfKey(page);
        if (pos >= 0) {
            CcLog.i("removeRequestList()");
            mVolleyRequestList.remove(page);
        }
    }
}
