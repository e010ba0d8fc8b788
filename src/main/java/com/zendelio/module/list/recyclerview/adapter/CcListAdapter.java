/*
 * Adapter backed by a single ArrayList, with append, insert, remove and clear helpers that create
 * the list on demand and skip null input or out-of-range removals. None of the helpers send change
 * notifications. Callers must notify after editing so observers, and through onItemChanged the
 * empty view, update.
 */
package com.zendelio.module.list.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * 간단한 리스트를 Insert, Append, Replace, Remove 등 다양하게 처리
 */
public abstract class CcListAdapter<VH extends RecyclerView.ViewHolder, E> extends CcAdapter<VH, E> {
    /**
     * Held by reference: setList and getList share the caller's list, so edits made outside show
     * up here.
     */
    ArrayList<E> mList;

    public ArrayList<E> getList() {
        return mList;
    }

    public void setList(ArrayList<E> list) {
        mList = list;
    }

    void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
    }

    public void appendList(ArrayList<E> list) {
        if (list != null) {
            initList();
            mList.addAll(list);
        }
    }

    public void insertList(int position, ArrayList<E> list) {
        if (list != null) {
            initList();
            // The position must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
            mList.addAll(position, list);
        }
    }

    public void removeItem(int position) {
        if (mList != null && position >= 0 && mList.size() > position) {
            mList.remove(position);
        }
    }

    public void clearList() {
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * 리스트 사이즈 반환, 리스트가 없으면 0
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 리스트가 없거나 범위를 벗어나면 nullObject 반환
     */
    public E getItem(int position) {
        return mList == null || position < 0 || mList.size() <= position ? mNullObject : mList.get(position);
    }

    @Override
    protected void onItemChanged() {
        if (mEmptyView != null) {
            // Runs on each data notification through CcAdapter's observer; because it calls
            // getItemCount, a filtering subclass shows the empty view when the filter hides every
            // item.
            mEmptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
