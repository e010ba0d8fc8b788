/*
 * Fetches a paged list over the network one page at a time and appends each page's rows to a
 * CcListPageAdapter, driven by the visible range reported through scroll(). request(url, adapter,
 * converter) starts a query with the first page. scroll() then requests the page under the first
 * visible row and the next page once the view nears its start, and cancels a pending earlier page.
 * Pending requests are kept by page in a SparseArray. A body that arrives while an earlier page is
 * still pending is parked until that page answers, fails or is cancelled, so rows join the adapter
 * in page order. Loading stops once a page converts to an empty list.
 */
package com.zendelio.module.list.recyclerview.loader;

import android.util.SparseArray;
import android.view.View;

import com.android.volley.VolleyError;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.list.helper.CcLoader;
import com.zendelio.module.list.helper.converter.CcLoaderConverter;
import com.zendelio.module.list.recyclerview.adapter.CcListPageAdapter;
import com.zendelio.module.net.volley.CcVolleyPost;
import com.zendelio.module.net.volley.CcVolleyRequest;
import com.zendelio.module.net.volley.CcVolleyRequestListener;

import java.util.ArrayList;

public class CcListPageLoader<E> extends CcLoader<E> {

    /* 상수 */
    public static final String PAGE = "[{p}]";
    public static final int EMPTY_COUNT = -1;

    /* 내부변수 */
    private String mUrl;
    private String mPageName = "page";
    private int mFirstPage = 1;
    /**
     * Rows per page; getPage and isLoadingPage use it to map adapter positions to pages and back.
     */
    private int mPageScale = 60;
    /**
     * Distance in rows from a page boundary at which scroll() requests the next page or cancels
     * the previous one.
     */
    private int mPageLoadScope = 6;
    CcListPageAdapter<?, E> mAdapter;
    CcLoaderConverter<E> mConverter;
    /**
     * Request prototype: a POST request is cloned for each page, any other request object is used
     * as it stands for every page.
     */
    CcVolleyRequest mVolleyRequest;
    /**
     * Requests in flight keyed by page; SparseArray keeps keys ascending, so keyAt(0) is the
     * lowest pending page, which onResponse and deliverWaitingBodies rely on.
     */
    private SparseArray<CcVolleyRequest> mVolleyRequestList;
    // Bodies of pages that answered before an earlier page, by page.
    private SparseArray<String> mWaitingBodies = new SparseArray<>();
    /**
     * Visible range from the previous scroll() call that acted, compared to detect a repeated
     * report and the scroll direction.
     */
    private int mFirstVisibleItem;
    private int mLastVisibleItem;
    /**
     * Rows in the adapter that did not come from pages; isLoadingPage subtracts them from the item
     * count so they are not mistaken for loaded page rows.
     */
    private int mUserDataSize;
    /**
     * Set when a page converts to an empty list; scroll() then does nothing until request(url,
     * adapter, converter) clears it.
     */
    private boolean mIsLoadingComplete;

    public CcListPageLoader(CcVolleyRequest volleyRequest) {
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

    public int getPageScale() {
        return mPageScale;
    }

    /**
     * Maps a zero-based adapter position to its page: with first page 1 and scale 60, position 130
     * gives 1 + 130 / 60 = page 3.
     */
    public int getPage(int position) {
        return mFirstPage + position / mPageScale;
    }

    public void addUserDataSize(int userDataSize) {
        mUserDataSize += userDataSize;
    }

    public void clearUserDataSize() {
        mUserDataSize = 0;
    }

    /**
     * True when the page's first row lies inside the rows already appended from pages; requests
     * still in flight are not counted. Example: scale 60, first page 1, page 3 starts at 120, so
     * with 130 page rows loaded it counts as loaded.
     */
    public boolean isLoadingPage(int page) {
        /* 페이지의 첫 위치가 이미 어댑터에 (사용자 데이터 제외) 로드된 범위 안에 있는지 */
        int firstPos = (page - mFirstPage) * mPageScale;
        if (firstPos < mAdapter.getItemCount() - mUserDataSize)
            return true;
        else
            return false;
    }

    public boolean isLoadingComplete() {
        return mIsLoadingComplete;
    }

    /**
     * Acts only when the range changed or the last row is shown, and only while loading is not
     * complete.
     */
    public void scroll(int firstVisibleItem, int lastVisibleItem) {
        boolean isSameScroll = (mFirstVisibleItem == firstVisibleItem
                && mLastVisibleItem == lastVisibleItem);
        // Being at the last row lets a repeated report through, so a report at the end of the list
        // can still request the next page.
        boolean isLastItem = lastVisibleItem == (mAdapter.getItemCount() - 1);
        if ((!isSameScroll || isLastItem) && !isLoadingComplete()) {

            int page = getPage(firstVisibleItem);

            /* 요청하지 않은 페이지 조회시 요청 */
            if (!isLoadingPage(page)) {
                request(page);
            }

            boolean isScrollNext = mFirstVisibleItem < firstVisibleItem;
            if (isScrollNext) {
                // pageFirstPos is the first row of the next page; with scale 60, scope 6 and page
                // 1 it is 60, so page 2 is requested once the last visible row reaches 54.
                int pageFirstPos = mPageScale * (page - mFirstPage + 1);
                // lastPageLastPos is this page's start plus the scope; on page 2 that is 66, and
                // when page 3 is not requested, a first visible row at or before 66 cancels a
                // pending page 1.
                int lastPageLastPos = mPageScale * (page - mFirstPage) + mPageLoadScope;
                if (!isLoadingPage(page + 1) && pageFirstPos - mPageLoadScope <= lastVisibleItem) {   /* 다음페이지 여유분을 가지고 있지 않다면 */
                    request(page + 1);
                } else if (lastPageLastPos >= firstVisibleItem) {              /* 이전페이지 여유분을 가지고 있지 않다면 */
                    cancel(page - 1);
                }
            } else if (isLastItem) {
                // With no forward movement but the last row shown, the page of the last visible
                // row decides whether the following page is needed.
                page = getPage(lastVisibleItem);
                if (!isLoadingPage(page + 1)) {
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
    protected void request(String url, CcListPageAdapter<?, E> adapter, CcLoaderConverter<E> converter) {
        // A new query starts over: earlier requests are dropped and loading may go on again.
        mWaitingBodies.clear();
        // Waiting bodies are cleared first so that cancelAll(), which delivers waiting bodies
        // after each cancel, finds none of the old query's pages to append.
        cancelAll();
        mIsLoadingComplete = false;
        mAdapter = adapter;
        mAdapter.setLoader(this);
        mAdapter.setEmptyView(mEmptyView);
        mConverter = converter;
        mUrl = url;
        request(mFirstPage);
    }

    /**
     * Starts loading one page unless it is already pending, already parked in mWaitingBodies, or
     * below the first page. Whether its rows are already in the adapter is checked by scroll()
     * through isLoadingPage, not here.
     */
    public void request(final int page) {

        /* 중복 요청을 방지하기 위함 */
        CcVolleyRequest current = mVolleyRequestList.get(page);
        if (current == null && mWaitingBodies.get(page) == null && page >= mFirstPage) {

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
                    // The page leaves the pending list before onResponse runs, so onResponse's
                    // checks on that list already treat it as finished.
                    removeRequestList(page);
                    CcListPageLoader.this.onResponse(page, body);
                }

                @Override
                public void onError(VolleyError error) {
                    removeRequestList(page);
                    CcListPageLoader.this.onError(error);
                    // A failed page no longer holds back later pages that already answered.
                    deliverWaitingBodies();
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
        // A page that answers while an earlier page is still loading waits for it, so rows are
        // appended in page order.
        if (mVolleyRequestList.size() > 0 && mVolleyRequestList.keyAt(0) < page) {
            // The body is parked; deliverWaitingBodies hands it back here once every lower pending
            // page has answered, failed or been cancelled.
            mWaitingBodies.put(page, body);
            return;
        }

        /* 요청이 모두 끝난 후 */
        if (mVolleyRequestList.size() == 0) {
            // Loading views are hidden only when no other page is still pending.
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
            mAdapter.appendListFromLoader(list);
            mAdapter.notifyDataSetChanged();

            // An empty page marks the end of the data; scroll() stops requesting from then on.
            if (list.size() == 0) {
                mIsLoadingComplete = true;
            }
        }

        /* 리스너 */
        if (mListener != null) {
            mListener.onResponse(list);
        }

        // Releases the next parked page if it now comes before every pending page; that call ends
        // here again, so a run of parked pages drains in order.
        deliverWaitingBodies();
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
     * Cancels and forgets a pending page; a page that is not pending is ignored. Pages parked
     * behind it are then delivered.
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
            deliverWaitingBodies();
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

    /**
     * Hands on the first waiting page once no earlier page is loading; its onResponse hands on the
     * next.
     */
    void deliverWaitingBodies() {
        // Example: pages 2 and 3 pending, page 3 answers first and is parked; when page 2 answers,
        // its onResponse calls here and page 3 is appended. A parked page is released only when it
        // is below the lowest pending page or nothing is pending.
        if (mWaitingBodies.size() > 0 && (mVolleyRequestList.size() == 0 || mWaitingBodies.keyAt(0) < mVolleyRequestList.keyAt(0))) {
            int page = mWaitingBodies.keyAt(0);
            String body = mWaitingBodies.valueAt(0);
            mWaitingBodies.removeAt(0);
            onResponse(page, body);
        }
    }

    void removeRequestList(int page) {
        if (mVolleyRequestList.indexOfKey(page) >= 0) {
            CcLog.i("removeRequestList()");
            mVolleyRequestList.remove(page);
        }
    }
}
