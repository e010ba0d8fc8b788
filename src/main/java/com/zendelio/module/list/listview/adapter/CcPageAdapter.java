package com.zendelio.module.list.listview.adapter;

import android.util.SparseArray;
import android.view.View;

import com.zendelio.module.list.listview.loader.CcPageLoader;

import java.util.ArrayList;

/**
 * Items are kept per page in a SparseArray keyed by page number. The loader fetches missing pages
 * as the visible window moves.
 */
public abstract class CcPageAdapter <E> extends CcAdapter<E>{

	CcPageLoader<E> mLoader;
	
	private int		mFirstPage 		= 1;
	private int		mPageScale 		= 60;
	/**
	 * At 0 the count is 0 until setPageInfo(). A total of -1 makes getCount() use the received
	 * item count instead.
	 */
	private int		mTotalCount 	= 0;
	private int 	mCount 			= 0;
	private int 	mPageLoadScope  = 6;
	
	SparseArray<ArrayList<E>> mPageList = new SparseArray<ArrayList<E>>();
	
	
	public void setLoader(CcPageLoader<E> loader) {
		mLoader = loader;
	}
	
	
	// firstpage : 1 or 0
	// pagescale : 50-100 ...
	// totalcount : totalpage * listcount (전체 개수)
	// totalcount는 리스트에 의존적이므로 변동된 경우 외부에서 다시 세팅해줘야 함.
	public void setPageInfo(int firstPage, int pageScale, int totalcount) {
		mFirstPage 	= firstPage;
		mPageScale 	= pageScale;
		mTotalCount = totalcount;
	}
	
	
	// 페이지 네이션의 스크롤 범위 설정
	// pageScope = 수치 설정에 따른 아이템 개수 범위(예 - 6인 경우 이전페이지 6개 아이템 남았을경우 & 다음페이지의 6개 아이템 남았을 경우)
	// default 세팅은 6개
	public void setPageLoadScope(int pageScope) {
		mPageLoadScope = pageScope;
	}
	
	
	// 전체 리스트를 page 키값에 arraylist로 관리
	public SparseArray<ArrayList<E>> getPageList(){
		return mPageList;
	}
	
	
	public void setPageList(SparseArray<ArrayList<E>> list) {
		mPageList = list;
	}
	
	
	public void putList(int page, ArrayList<E> list){
		if(list == null)
			return;
			
		ArrayList<E> p = mPageList.get(page);
		if(p != null && p.size() > 0) {
			// Replacing a page first subtracts its old size, so mCount stays the sum of all stored
			// pages.
			mCount -= p.size();
		}
		mPageList.put(page, list);
		mCount += list.size();
	}
	
	
	
	public void clearList(){
		mCount = 0;
		mPageList.clear();
		// Dropping the loader makes requestPage() do nothing until setLoader() is called again.
		mLoader = null;
	}
	
	
	@Override
	public int getCount(){

		// totalcount가 -1이면 수신된 아이템 개수를 사용
		return mTotalCount != -1 ? mTotalCount : mCount;
	}
	
	
	
	private int getPage(int position) {
		// Example: scale 60, first page 1, position 130 gives page 3, index 10.
		return position / mPageScale + mFirstPage;
	}
	
	private int getIndex(int position) {
		return position % mPageScale;
	}
	
	
	@Override
	public E getItem(int position) {
		
		int page 	= getPage(position);
		int index 	= getIndex(position);
		
		ArrayList<E> arrayList = mPageList.get(page);
		
		return (arrayList != null && index >= 0 && arrayList.size() > index) ? arrayList.get(index) : mNullObject;
	}
	
	
	
	// 현재 갱신된 스크롤 위치와 받아온 파라미터만 수신하여 몇페이지에 있는 아이템값만 재조정하는 메소드.
	public void requestPage(int firstVisibleItem, int lastVisibleItem) {
		
		// These compare against the window from the previous onScroll. onScroll stores the new
		// window only after this call.
		boolean isSamePos = 	(mFirstVisibleItem 	== 	firstVisibleItem 	&&
				(mFirstVisibleItem + mVisibleItemCount) == lastVisibleItem) ? true : false;


		boolean isLastPos = 	(lastVisibleItem 	==	getCount() - 1) ? true : false;


		// 스크롤 위치가 같고, 마지막위치 체크 안됐다면 로딩/페이지재조정 불필요 처리
		if(isSamePos && !isLastPos) 
			return;
		
		
		// 마지막 로딩까지 완료된 상태면 해당 메소드 호출 불필요함
		if(mLoader == null || mLoader.isLoadingComplete()) {
			return;
		}
		
		
		// 일단 현재 요청 페이지는 기본적으로 호출해 줌.
		int page 		= getPage(firstVisibleItem);
		ArrayList<E> p 	= mPageList.get(page);
		if(p == null) {
			mLoader.request(page);
		}
		
		// 스크롤 이동 예측
		boolean isScrollNext = mFirstVisibleItem  < firstVisibleItem ? true : false;
		boolean isScrollPrev = mFirstVisibleItem  > firstVisibleItem ? true : false;
		

		// 페이지의 끝위치 스크롤시는 이전/다음페이지의 수신 아이템 개수에 따라 관리
		if(isScrollNext) {
			p = mPageList.get(page + 1);
			// Example: scale 60, first page 1, page 1, scope 6. Page 2 is requested once the last
			// visible row reaches 54.
			if(p == null && (mPageScale * (page - mFirstPage + 1) - mPageLoadScope) <= lastVisibleItem) {
					mLoader.request(page + 1);
			}
			// 반대 위치의 페이지 요청 취소
			else if(mPageScale * (page - mFirstPage) + mPageLoadScope >= firstVisibleItem){
				// For page 2 with those numbers, the page 1 request is cancelled while the first
				// visible row is at most 66.
				mLoader.cancel(page - 1);
			}
		}
		
		else if(isScrollPrev) {
			p = mPageList.get(page - 1);
			// For page 3 with scale 60 and scope 6, page 2 is requested once the first visible row
			// is at most 126.
			if(p == null && (mPageScale * (page - mFirstPage) + mPageLoadScope) >= firstVisibleItem) {
				mLoader.request(page - 1);
			}
			// 반대 위치의 페이지 요청 취소
			else if(mPageScale * (page - mFirstPage + 1) - mPageLoadScope <= lastVisibleItem){
				mLoader.cancel(page + 1);
			}
		}
		
		// 마지막 위치인 경우 다음 페이지 요청
		else if(isLastPos){
			// With no scroll direction, the page is taken from the last row rather than the first.
			page = getPage(lastVisibleItem);
			p = mPageList.get(page + 1);
			if(p == null && (mPageScale * (page - mFirstPage + 1) - mPageLoadScope) <= lastVisibleItem) {
				mLoader.request(page + 1);
			}
		}
	}
	
	
	
	@Override
	protected void onScroll(int firstVisibleItem, int visibleItemCount){
		// 마지막 위치 계산
		int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// super.onScroll is not called; the window fields are set below, after requestPage() has
		// compared them.
		requestPage(firstVisibleItem, lastVisibleItem);

		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
	}

	// 리스트의 경우 emptyview를 invisible/visible 처리한다
	@Override
	protected void onItemChanged() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}	
}
