/*
 * Holds items as pages in a SparseArray keyed by page number and maps each adapter position to a
 * page and an index within it. Position p lies on page p / pageScale + firstPage at index p %
 * pageScale, so each page except the last must be full for the mapping to hold. The item count is
 * the total from setPageInfo, so rows on pages not yet stored bind to the null object until
 * putList adds them. Each scroll passes the visible range to a CcPageLoader.
 */
package com.zendelio.module.list.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.zendelio.module.list.recyclerview.loader.CcPageLoader;

import java.util.ArrayList;

/**
 * RecyclerView 의 Page Loading 을 위한 Adapter<br>
 * <br>
 * PageNo, PageScale, TotalCount 로 리스트 아이템의 총 개수와 위치를 계산<br>
 * <br>
 * {@link #setLoader(CcPageLoader)} 을 셋업 코드와 <br>
 * {@link #getScrollListener()} 를 {@link RecyclerView#addOnScrollListener(OnScrollListener)} 에 등록 해야함
 */
public abstract class CcPageAdapter<VH extends RecyclerView.ViewHolder, E> extends CcAdapter<VH, E> {
    CcPageLoader<E> mLoader;
    private int mFirstPage = 1;
    /**
     * Items per page; it must not be zero, since position math divides by it.
     */
    private int mPageScale = 60;
    /**
     * A value of -1 switches getItemCount to the number of items actually stored.
     */
    private int mTotalCount = 0;
    /**
     * Sum of stored page sizes, kept in step by putList.
     */
    private int mCount = 0;
    SparseArray<ArrayList<E>> mPageList = new SparseArray<>();

    public void setLoader(CcPageLoader<E> loader) {
        this.mLoader = loader;
    }

    public void setPageInfo(int firstPageNo, int pageScale, int totalCount) {
        mFirstPage = firstPageNo;
        mPageScale = pageScale;
        mTotalCount = totalCount;
    }

    public SparseArray<ArrayList<E>> getPageList() {
        return mPageList;
    }

    public void setPageList(SparseArray<ArrayList<E>> pageList) {
        mPageList = pageList;
    }

    public void putList(int pageNo, ArrayList<E> list) {
        if (list != null) {
            ArrayList<E> savedList = mPageList.get(pageNo);
            // Replacing a page subtracts its old size first, so reloading a page does not count it
            // twice.
            if (savedList != null && savedList.size() > 0) {
                mCount -= savedList.size();
            }
            mPageList.put(pageNo, list);
            mCount += list.size();
        }
    }

    public void clearList() {
        mCount = 0;
        mPageList.clear();
        // Also drops the loader, so setLoader must be called again after clearing for scrolling to
        // reach a loader.
        mLoader = null;
    }

    @Override
    public int getItemCount() {
        // Example: setPageInfo(1, 60, 250) reports 250 even when only one page is stored.
        return mTotalCount != -1 ? mTotalCount : mCount;
    }

    private int getPage(int position) {
        // Example: scale 60 and first page 1 put position 125 on page 3 at index 5.
        return position / mPageScale + mFirstPage;
    }

    private int getIndex(int position) {
        return position % mPageScale;
    }

    /**
     * 리스트에서 Error 가 되면 nullObject 반환
     */
    public E getItem(int position) {
        int page = getPage(position);
        int index = getIndex(position);
        ArrayList<E> list = mPageList.get(page);
        // A page not yet stored, or one shorter than the index, yields the null object.
        return list == null || index < 0 || index >= list.size() ? mNullObject : list.get(index);
    }

    @Override
    protected void onScroll(int firstVisibleItem, int visibleItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (mLoader != null) {
            mLoader.scroll(firstVisibleItem, lastVisibleItem);
        }
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }

    @Override
    protected void onItemChanged() {
        if (mEmptyView != null) {
            // Uses getItemCount, so with a known total the empty view appears only when that total
            // is 0.
            mEmptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
