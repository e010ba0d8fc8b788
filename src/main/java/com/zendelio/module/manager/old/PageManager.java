/*
 * Splits a list of mItemSize items into pages of mPageScale items each, numbered from 1, and
 * reports the current page's inclusive item range to an OnPageChangeListener. Both setPage and
 * setItemSize notify the listener. setPage accepts any value, while nextPage and prevPage stay
 * within 1 to getPageSize and only log when a move would leave that range.
 */
package com.zendelio.module.manager.old;

import com.zendelio.module.app.CcLog;

public class PageManager {

    private int mPage = 1;
    private int mPageScale;
    private int mItemSize;

    /**
     * scale is used as a divisor in getPageSize, so it must be nonzero.
     */
    public PageManager(int scale) {

        mPageScale = scale;
    }

    public void setPage(int page) {

        mPage = page;
        onChange();
    }

    public int getPage() {

        return mPage;
    }

    public void nextPage() {

        if (mPage < getPageSize())
            setPage(mPage + 1);
        else
            CcLog.e("nextPage() is out of range");
    }

    public void prevPage() {

        if (mPage - 1 > 0)
            setPage(mPage - 1);
        else
            CcLog.e("prevPage() is out of range");
    }

    public void setItemSize(int size) {

        mItemSize = size;
        onChange();
    }

    public int getPageSize() {

        // This is ceiling division. For example, 25 items at scale 10 give (24 / 10) + 1 = 3
        // pages, and a size of zero or less gives 0.
        return mItemSize <= 0 ? 0 : (mItemSize - 1) / mPageScale + 1;
    }

    public int getStartItem() {

        // Returns the zero-based index of the page's first item; for example, page 3 at scale 10
        // starts at 20.
        return mPageScale * (mPage - 1);
    }

    public int getEndItem() {

        int item = getStartItem() + mPageScale - 1;

        // The last page is cut at the final item. For example, with 25 items, page 3 ends at 29,
        // which is trimmed to 24.
        if (mItemSize <= item) {
            item = mItemSize - 1;
        }

        return item;
    }

    private void onChange() {

        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onChange(mPage, getStartItem(), getEndItem());
    }

    private OnPageChangeListener mOnPageChangeListener;

    public void setOnPageChangeListener(OnPageChangeListener l) {

        this.mOnPageChangeListener = l;
    }

    public interface OnPageChangeListener {

        void onChange(int page, int startItem, int endItem);
    }
}
