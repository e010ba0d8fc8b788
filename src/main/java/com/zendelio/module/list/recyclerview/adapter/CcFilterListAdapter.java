/*
 * Adds to the list adapter an optional filter that hides each item for which isFiltering returns
 * true. The filter yields mFilterList, indexes into the backing list, which getItem and
 * getItemCount read in place of the list while a filter is set. Only a whole-data-set change
 * notification rebuilds the indexes. After editing the list, notifyDataSetChanged must run before
 * the filtered view reflects the edit.
 */
package com.zendelio.module.list.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 간단한 리스트를 Insert, Append, Replace, Remove 등 다양하게 처리 <br>
 * 리스트에 필터를 적용하여 항목을 걸러서 표시 가능
 */
public abstract class CcFilterListAdapter<VH extends RecyclerView.ViewHolder, E> extends CcListAdapter<VH, E> {
    public interface CcAdapterFilter<E> {
        /**
         * True means the item is hidden.
         */
        boolean isFiltering(E object);
    }

    /**
     * Example: list [a, b, c, d] with b and d hidden gives [0, 2], so position 1 reads c.
     */
    private ArrayList<Integer> mFilterList = new ArrayList<>();
    CcAdapterFilter<E> mAdapterFilter;

    public CcFilterListAdapter() {
        // Registered for the adapter's whole life. Range notifications such as notifyItemInserted
        // do not rebuild the indexes.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                makeFilterList();
            }
        });
    }

    public void setFilter(CcAdapterFilter<E> filter) {
        mAdapterFilter = filter;
        notifyDataSetChanged();
    }

    public void removeFilter() {
        mAdapterFilter = null;
        mFilterList.clear();
        notifyDataSetChanged();
    }

    private void makeFilterList() {
        ArrayList<E> list = getList();
        // With no filter or no list the old indexes stay as they were.
        if (mAdapterFilter != null && list != null) {
            mFilterList.clear();
            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {
                if (!mAdapterFilter.isFiltering(list.get(i))) {
                    mFilterList.add(i);
                }
            }
        }
    }

    /**
     * 리스트에서 Null || Error 가 되면 nullObject 반환
     */
    @Override
    public E getItem(int position) {
        ArrayList<E> list = getList();
        if (mAdapterFilter != null && mFilterList.size() > position) {
            int index = mFilterList.get(position);
            if (list != null && list.size() > index) {
                return list.get(index);
            }
        } else if (list != null && list.size() > position) {
            return list.get(position);
        }

        return mNullObject;
    }

    @Override
    public int getItemCount() {
        // While a filter is set, the count is the number of kept indexes, not the list size.
        return mAdapterFilter != null ? mFilterList.size() : super.getItemCount();
    }
}
