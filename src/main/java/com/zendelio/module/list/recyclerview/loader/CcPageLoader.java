/*
 * Loads a paged list over the network into a CcPageAdapter that stores each page's rows under its
 * page number, so pages can arrive in any order and loading can follow scrolling in both
 * directions. request(url, adapter, converter) gives the adapter the first page, page size and
 * total count, then loads the first page. scroll() then requests the page under the first visible
 * row and the neighbouring page the view is approaching, and cancels a pending request on the
 * other side. Pending requests are kept by page in a SparseArray to avoid duplicates, and with a
 * known total count pages past its end are never requested.
 */
package com.zendelio.module.list.recyclerview.loader;

import android.util.SparseArray;
import android.view.View;

import com.android.volley.VolleyError;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.list.helper.CcLoader;
import com.zendelio.module.list.helper.converter.CcLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcPageAdapter;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.net.volley.CcVolleyRequest;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

import java.util.ArrayList;

public class CcPageLoader<E> extends CcLoader<E> {

    /* 상수 */
    public static final String PAGE = "[{p}]";
    public static final int EMPTY_COUNT = -1;

    /* 내부변수 */
    private String mUrl;
    private String mPageName = "page";
    private int mFirstPage = 1;
    private int mPageScale = 60;
    private int mPageLoadScope = 6;
    /**
     * Total number of rows, or EMPTY_COUNT when unknown; when known it bounds which pages
     * request() fetches and stops an empty page from ending the loading.
     */
    private int mTotalCount = EMPTY_COUNT;
    CcPageAdapter<?, E> mAdapter;
    CcLoaderConverter<E> mConverter;
    CcVolleyRequest mVolleyRequest;
    /**
     * Requests in flight keyed by page, used to skip duplicate requests and to cancel by page.
     */
    private SparseArray<CcVolleyRequest> mVolleyRequestList;
    /**
     * Visible range from the previous scroll() call that acted, used to detect repeats and the
     * scroll direction.
     */
    int mFirstVisibleItem;
    int mLastVisibleItem;
    private boolean mIsLoadingComplete;

    public CcPageLoader(CcVolleyRequest volleyRequest) {
        mVolleyRequest = volleyRequest;
        mVolleyRequestList = new SparseArray<>();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setFirstPage(int page) {
        mFirstPage = page;
    }

    public void setPageScale(int pageScale) {
        mPageScale = pageScale;
    }

    public void setPageLoadScope(int scope) {
        mPageLoadScope = scope;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    /**
     * Read only when request(url, adapter, converter) passes page info to the adapter, so this,
     * the first page and the page scale must be set before that call to reach it.
     */
    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public int getPageScale() {
        return mPageScale;
    }

    public int getPage(int position) {
        return mFirstPage + position / mPageScale;
    }

    /**
     * Offset of a zero-based position inside its page: with scale 60, position 130 is index 10.
     */
    public int getIndex(int position) {
        return position % mPageScale;
    }

    /**
     * First zero-based position of a page: with first page 1 and scale 60, page 3 starts at 120.
     */
    public int getPosition(int page) {
        return (page - mFirstPage) * mPageScale;
    }

    public boolean isLoadingComplete() {
        return mIsLoadingComplete;
    }

    public void scroll(int firstVisibleItem, int lastVisibleItem) {
        boolean isSameScroll = (mFirstVisibleItem == firstVisibleItem
                && mLastVisibleItem == lastVisibleItem);
        // Being at the last row lets a repeated report through, so the next page can still be
        // requested at the end of the list.
        boolean isLastItem = lastVisibleItem == (mAdapter.getItemCount() - 1);
        if ((!isSameScroll || isLastItem) && !isLoadingComplete()) {

            int page = getPage(firstVisibleItem);

            /* 요청하지 않은 페이지 조회시 요청 */
            ArrayList<E> pageList = mAdapter.getPageList().get(page);
            // A page counts as loaded once the adapter holds a list for it; pages already in
            // flight are filtered out by request().
            if (pageList == null) {
                request(page);
            }

            boolean isScrollNext = mFirstVisibleItem < firstVisibleItem;
            boolean isScrollPrev = mFirstVisibleItem > firstVisibleItem;
            if (isScrollNext) {
                ArrayList<E> nextPageList = mAdapter.getPageList().get(page + 1);
                // Forward: with scale 60, scope 6 and page 1, page 2 is requested once the last
                // visible row reaches 54 while it has no list; otherwise, on page 2, a first
                // visible row at or before 66 cancels a pending page 1.
                int pageFirstPos = mPageScale * (page - mFirstPage + 1);
                int lastPageLastPos = mPageScale * (page - mFirstPage) + mPageLoadScope;
                if (nextPageList == null && pageFirstPos - mPageLoadScope <= lastVisibleItem) {   /* 다음페이지 여유분을 가지고 있지 않다면 */
                    request(page + 1);
                } else if (lastPageLastPos >= firstVisibleItem) {              /* 이전페이지 여유분을 가지고 있지 않다면 */
                    cancel(page - 1);
                }
            } else if (isScrollPrev) {
                ArrayList<E> prevPageList = mAdapter.getPageList().get(page - 1);
                // Backward: on page 3 (start 120), page 2 is requested when it has no list and the
                // first visible row is at or before 126; otherwise a last visible row at or past
                // 174 cancels a pending page 4.
                int pageLastPos = mPageScale * (page - mFirstPage) + mPageLoadScope;
                int pageFirstPos = mPageScale * (page - mFirstPage + 1);
                if (prevPageList == null && pageLastPos >= firstVisibleItem) {     /* 이전페이지 여유분을 가지고 있지 않다면 */
                    request(page - 1);
                } else if (pageFirstPos - mPageLoadScope <= lastVisibleItem) { /* 다음페이지 여유분을 가지고 있지 않다면 */
                    cancel(page + 1);
                }
            } else if (isLastItem) {
                // With no movement but the last row shown, the page of the last visible row
                // decides whether the next page is needed.
                page = getPage(lastVisibleItem);
                ArrayList<E> nextPageList = mAdapter.getPageList().get(page + 1);
                if (nextPageList == null) {
                    int pageFirstPos = mPageScale * (page - mFirstPage + 1);
                    if (pageFirstPos - mPageLoadScope <= lastVisibleItem)   /* 다음페이지 여유분을 가지고 있지 않다면 */
                        request(page + 1);
                }
            }

            // Stored only when the call acted, so the next call compares against the last range
            // that was handled.
            mFirstVisibleItem = firstVisibleItem;
            mLastVisibleItem = lastVisibleItem;
        }
    }

    /* 호출 함수 */
    protected void request(String url, CcPageAdapter<?, E> adapter, CcLoaderConverter<E> converter) {
        mAdapter = adapter;
        mAdapter.setLoader(this);
        // The adapter receives the paging layout as currently set on this loader.
        mAdapter.setPageInfo(mFirstPage, mPageScale, mTotalCount);
        mAdapter.setEmptyView(mEmptyView);
        mConverter = converter;
        mUrl = url;
        request(mFirstPage);
    }

    /**
     * Starts loading one page. Whether it already has rows is checked by scroll() through the
     * adapter's page lists, not here.
     */
    public void request(final int page) {

        /* 중복 요청을 방지하기 위함 */
        CcVolleyRequest current = mVolleyRequestList.get(page);
        // With a known total, a page is requested only while its first item is within it. Example:
        // total 121, scale 60, first page 1 gives pages 1 to 3. Pages below the first page are
        // ignored.
        if (current == null && (mTotalCount == EMPTY_COUNT || getPosition(page) < mTotalCount) && page >= mFirstPage) {

            /* url 설정 */
            CcVolleyRequest volleyRequest;
            String url;
            if (mVolleyRequest instanceof CcVolleyPost) {
                // POST: a clone of the prototype carries the page as a value under mPageName and
                // is posted to the unchanged URL.
                CcVolleyPost post = ((CcVolleyPost) mVolleyRequest).clone();
                volleyRequest = post.put(mPageName, "" + page);
                url = mUrl;
            } else {
                // GET: a '[{p}]' placeholder is replaced by the page number; otherwise
                // mPageName=page is added with '&' when the URL already has a '?', else with '?'.
                volleyRequest = mVolleyRequest;
                if (isPageFormatUrl())
                    url = getPageFormatUrl(page);
                else
                    url = mUrl + String.format("%s%s=%s", mUrl.contains("?") ? "&" : "?", mPageName, page);
            }

            /* 리퀘스트 */
            mVolleyRequestList.put(page, volleyRequest);
            volleyRequest.request(url, new CcVolleyRequestListener<String>() {
                @Override
                public void onResponse(String body) {
                    // Removing the page first lets onResponse see whether any other page is still
                    // pending.
                    removeRequestList(page);
                    CcPageLoader.this.onResponse(page, body);
                }

                @Override
                public void onError(VolleyError error) {
                    removeRequestList(page);
                    CcPageLoader.this.onError(error);
                }
            });
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.VISIBLE);
            if (mLoading != null)
                mLoading.show();
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    boolean isPageFormatUrl() {
        return mUrl.contains(PAGE);
    }

    String getPageFormatUrl(int page) {
        return mUrl.replace(PAGE, "" + page);
    }

    void onResponse(int page, String body) {
        /* 요청이 모두 끝난 후 */
        if (mVolleyRequestList.size() == 0) {
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.GONE);
            if (mLoading != null)
                mLoading.hide();
        }

        /* 변환 */
        ArrayList<E> list = mConverter.convert(body);

        /* 리스너 */
        if (mListener != null) {
            mListener.onPreResponse(body);
            mListener.onPreResponse(list);
        }

        /* 어댑터 */
        if (mAdapter != null) {
            // Rows are stored under their page number, so pages that answer out of order still
            // land in place.
            mAdapter.putList(page, list);
            mAdapter.notifyDataSetChanged();

            // An empty page ends loading only when the total is unknown; with a total, request()
            // already stops at its end.
            if (list.size() == 0 && mTotalCount == EMPTY_COUNT) {
                mIsLoadingComplete = true;
            }
        }

        /* 리스너 */
        if (mListener != null) {
            mListener.onResponse(list);
        }
    }

    void onError(VolleyError error) {
        /* view 설정 */
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        if (mLoading != null)
            mLoading.hide();

        /* 리스너 */
        if (mListener != null) {
            mListener.onError(error);
        }
    }

    /**
     * Cancels and forgets a pending page; a page that is not pending is ignored.
     */
    public void cancel(int page) {
        int index = mVolleyRequestList.indexOfKey(page);
        if (index >= 0) {
            CcVolleyRequest volleyRequest = mVolleyRequestList.valueAt(index);
            if (volleyRequest != null) {
                CcLog.i("cancel() " + page);
                volleyRequest.cancel();
            }
            removeRequestList(page);
        }
    }

    public void cancelAll() {
        CcLog.i("cancelAll()");
        int cnt = mVolleyRequestList.size();
        /* cancel() 이 항목을 제거하므로 뒤에서부터 순회 */
        for (int ii = cnt - 1; ii >= 0; ii--) {
            int page = mVolleyRequestList.keyAt(ii);
            cancel(page);
        }
    }

    void removeRequestList(int page) {
        if (mVolleyRequestList.indexOfKey(page) >= 0) {
            CcLog.i("removeRequestList()");
            mVolleyRequestList.remove(page);
        }
    }
}
