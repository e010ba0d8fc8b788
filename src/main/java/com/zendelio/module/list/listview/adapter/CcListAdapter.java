/*
 * Adapter backed by an ArrayList that the caller supplies and that is held by reference. The
 * mutators do not notify, so callers call notifyDataSetChanged afterwards, which also toggles the
 * empty view.
 */
package com.zendelio.module.list.listview.adapter;

import android.view.View;

import java.util.ArrayList;

public abstract class CcListAdapter<E> extends CcAdapter<E> {

	ArrayList<E> mList;

	public ArrayList<E> getList() {
		return mList;
	}

	public void setList(ArrayList<E> list) {
		mList = list;
	}

	public void appendList(ArrayList<E> list) {
		// appendList and insertList need a list already set through setList.
		if(list != null) mList.addAll(list);
	}

	public void insertList(int index, ArrayList<E> list) {
		if(list != null) mList.addAll(index, list);
	}

	public void removeItem(int position) {
		if (mList == null || position < 0 || mList.size() <= position) return;
		mList.remove(position);
	}

	public void clearList(){
		if(mList != null) mList.clear();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public E getItem(int position) {
		// Out-of-range positions or a missing list give the null object.
		return (mList != null && position >= 0 && mList.size() > position) ? mList.get(position) : mNullObject;
	}

	// 리스트의 경우 emptyview를 invisible/visible 처리한다
	@Override
	protected void onItemChanged() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

}
