/*
 * Base list adapter that adds to BaseAdapter a placeholder item, an empty view, a lazily made
 * image loader, holder reuse through view tags and refresh of only the visible rows. Every
 * notifyDataSetChanged reaches onItemChanged through the observer registered in the constructor,
 * while notifyItemRangeChanged calls it directly. The listener from getScrollListener feeds
 * onScroll and onScrollStateChanged, which track the visible window. With batch loading on, they
 * also pause images during a fling and refresh once the list settles on a new window.
 */
package com.zendelio.module.list.listview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zendelio.module.R;
import com.zendelio.module.app.CcException;
import com.zendelio.module.list.listview.adapter.holder.CcViewHolder;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyImage;

public abstract class CcAdapter<E> extends BaseAdapter {

	E mNullObject;
	CcVolleyImage mVolleyImage;
	View mEmptyView;
	int mFirstVisibleItem;
	int mVisibleItemCount;

	boolean mIsBatchImageLoad = false;
	/**
	 * These start at -1, so the first idle state after batch loading is enabled always counts as a
	 * new window.
	 */
	int mSavedFirstVisibleItem = -1;
	int mSavedVisibleItemCount = -1;

	public CcAdapter(){
		registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				onItemChanged();
			}
		});
	}

	// mList가 없는 경우는 nullObject를 set 해야 함
	public void setNullObject(E nullObject){
		mNullObject = nullObject;
	}

	public CcVolleyImage getImageLoader(){
		// Created on first call; onScrollStateChanged only toggles the loader once this has run.
		if(mVolleyImage == null) mVolleyImage = CcVolley.img();
		return mVolleyImage;
	}

	// 리스트인 경우 mEmptyView가 있으면 notify시(해당 이벤트 호출시) empty view를 visible/invisible 처리한다
	public void setEmptyView(View view) {
		mEmptyView = view;
	}

	// holder가 null인 경우 CcException 발생 시킴
	public CcViewHolder getViewHolder(View view) {
		CcViewHolder holder;
		if( view == null ){
			holder = onCreateViewHolder();
			if (holder == null) {
				throw new CcException("onCreateViewHolder() is null");
			}

			// The holder tags its own root view so that a recycled convertView leads back to it; a
			// view without this tag yields null.
			holder.getView().setTag(R.id.cc_holder, holder);

		} else {
			holder = (CcViewHolder) view.getTag(R.id.cc_holder);

		}

		return holder;
	}

	public abstract CcViewHolder onCreateViewHolder();

	@Override
	public long getItemId(int position) {
		return 0;
	}

	ListView mListView;

	public void setItemChangedListView(ListView listView) {
		mListView = listView;

	}

	// 특정 인덱스만 변경 처리
	public void notifyItemChanged(int index) {
		notifyItemRangeChanged(index, 1);
	}

	// 특정 아이디 범위만 변경하는 처리
	// 화면에 보여지지 않는 부분이 변경된 경우 스크롤하여 보여줄때 다시 draw되므로 무시(notify 되지 않도록 함)
	public void notifyItemRangeChanged(int index, int count) {
		if(mListView == null) {
			throw new CcException("setItemChangedListView() not called");
		}

		// When the range spans more rows than are on screen, a full refresh replaces rebinding row
		// by row.
		if(mListView.getChildCount() < count) {
			notifyDataSetChanged();
		} else {
			int maxIndex = index + count - 1;
			// Only the overlap of the range with the visible rows is rebound: with rows 10 to 17
			// on screen and index 15, count 5, rows 15 to 17 are redrawn into children 5 to 7.
			int firstVisibleItemIndex = Math.max(mListView.getFirstVisiblePosition(), index);
			int lastVisibleItemIndex = Math.min(mListView.getLastVisiblePosition(), maxIndex);
			for(int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
				// child index는 첫번째 보이는 위치 기준
				View v = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
				getView(i, v, mListView);
			}
			// 이벤트 notify는 별도로 호출 해야 함
			onItemChanged();
		}
	}

	protected void onItemChanged() {

	}

	public void setBatchImageLoadOnIdle(boolean set){
		mIsBatchImageLoad = set;
	}

	public AbsListView.OnScrollListener getScrollListener(){
		return new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState){
				CcAdapter.this.onScrollStateChanged(scrollState);
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
				CcAdapter.this.onScroll(firstVisibleItem, visibleItemCount);
			}
		};
	}

	protected void onScroll(int firstVisibleItem, int visibleItemCount){
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
	}

	protected void onScrollStateChanged(int scrollState){
		if(mIsBatchImageLoad && mVolleyImage != null){
			// Images are disabled only while flinging and are enabled again in the touch-scroll
			// and idle states.
			mVolleyImage.enable((scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING));

			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (mFirstVisibleItem != mSavedFirstVisibleItem || mVisibleItemCount != mSavedVisibleItemCount)){
				notifyDataSetChanged();

				mSavedFirstVisibleItem = mFirstVisibleItem;
				mSavedVisibleItemCount = mVisibleItemCount;
			}
		}
	}

}
