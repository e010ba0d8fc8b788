/*
 * Adapter over a list that hides the items the filter rejects by mapping visible positions to list
 * indexes. The map is rebuilt on every notifyDataSetChanged, so changes to the list show only
 * after that call.
 */
package com.zendelio.module.list.listview.adapter;

import java.util.ArrayList;

public abstract class CcFilterListAdapter <E> extends CcListAdapter<E> {
	
	CcAdapterFilter<E> mAdapterFilter;
	
	/**
	 * Indexes into getList of the kept items: with a list of a, b, c, d and b rejected it holds 0,
	 * 2, 3, so getCount is 3 and getItem(1) is c.
	 */
	private ArrayList<Integer> mFilterList = new ArrayList<Integer>();
	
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
		
		if(mAdapterFilter != null && list != null) {
			mFilterList.clear();
			final int cnt = list.size();
			for(int i = 0; i< cnt; i++) {
				E b = list.get(i);
				if(mAdapterFilter.isFiltering(b) == false) {
					mFilterList.add(i);
				}
			}
		}
	}
	
	@Override
	public E getItem(int position) {
		
		ArrayList<E> list = getList();
		
		if(mAdapterFilter != null && mFilterList.size() > position) {
			int filterPos = mFilterList.get(position);
			if(list.size() > filterPos) {
				return list.get(filterPos);
			}
		} else if(list.size() > position) {
			return list.get(position);
		}
		// A mapped index past the end of a shrunken list gives the null object, not another item.
		return mNullObject;
	}

	@Override
	public int getCount() {
		return mAdapterFilter != null ? mFilterList.size() : super.getCount();
	}
	
	/**
	 * The map is rebuilt before the parent notifies, so observers and onItemChanged read the new
	 * count.
	 */
	public void notifyDataSetChanged(){
		makeFilterList();
		super.notifyDataSetChanged();
	}

	public interface CcAdapterFilter<E>{
		boolean isFiltering(E item);
	}
}
