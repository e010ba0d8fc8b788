/*
 * List adapter that reports scrolling and the app's own list edits to a CcListPageLoader. Each
 * scroll passes the first and last visible positions to the loader. Insert, append, remove and
 * clear adjust a user data count on the loader, while appendListFromLoader adds loaded items
 * without changing that count.
 */
package com.zendelio.module.list.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.zendelio.module.list.recyclerview.loader.CcListPageLoader;

import java.util.ArrayList;

/**
 * RecyclerView 의 Page Loading을 위한 Adapter <br>
 * <br>
 * {@link #setLoader(CcListPageLoader)} 을 셋업 코드와 <br>
 * {@link #getScrollListener()} 를 {@link RecyclerView#addOnScrollListener(OnScrollListener)} 에 등록 해야함
 */
public abstract class CcListPageAdapter<VH extends RecyclerView.ViewHolder, E> extends CcListAdapter<VH, E> {
    CcListPageLoader<E> mLoader;

    public void setLoader(CcListPageLoader<E> loader) {
        mLoader = loader;
    }

    @Override
    protected void onScroll(int firstVisibleItem, int visibleItemCount) {
        // Example: first visible 10 with 5 visible gives last visible 14.
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (mLoader != null) {
            mLoader.scroll(firstVisibleItem, lastVisibleItem);
        }
        // Stored as in the base onScroll so batch image loading still sees the range.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }

    @Override
    public void insertList(int position, ArrayList<E> list) {
        super.insertList(position, list);
        if (mLoader != null && list != null) {
            mLoader.addUserDataSize(list.size());
        }
    }

    @Override
    public void appendList(ArrayList<E> list) {
        super.appendList(list);
        if (mLoader != null && list != null) {
            mLoader.addUserDataSize(list.size());
        }
    }

    public void appendListFromLoader(ArrayList<E> list) {
        // Calls the CcListAdapter version directly, bypassing this class's override, so loaded
        // items are not counted as user data.
        super.appendList(list);
    }

    @Override
    public void removeItem(int position) {
        // The count taken before and after gives -1 for a real removal and 0 when the position was
        // out of range.
        int cnt = getItemCount();
        super.removeItem(position);
        if (mLoader != null) {
            mLoader.addUserDataSize(getItemCount() - cnt);
        }
    }

    @Override
    public void clearList() {
        super.clearList();
        if (mLoader != null) {
            mLoader.clearUserDataSize();
        }
    }
}
