package com.zendelio.module.manager;

import android.view.View;
import android.view.ViewGroup;

import com.zendelio.module.app.CcLog;

import java.util.ArrayList;

/**
 * 여러개의 View 를 탭으로 관리하거나,
 * 하나의 ViewGroup 내에 여러개의 View 를 탭으로 관리할 경우에 활용한다.<br/>
 *<br/>
 * 1. 속성 선언<br/>
 * 2. 실시간으로 추가, 삭제 가능 (android:selected 속성 할당 용도)<br/>
 * 3. 콜백을 통한 선택 값 반환<br/>
 * 4. 수동 또는 사용자 이벤트로 탭 선택 처리<br/>
 * 5. 동일 위치 재선택 가능<br/>
 * <p>
 */
public class CcTabSelectManager
{
	/**
	 * Index in this list is the tab position; null entries are allowed and hold a position without
	 * click handling.
	 */
	ArrayList<View> mTabList = new ArrayList<View>();
	OnTabSelectedListener mOnTabSelectedListener;

	/**
	 * -1 means no tab selected yet.
	 */
	private int mCurrentPosition = -1;
	private boolean mIsSelectable = true;

	public void addTab(final View view)
	{
		mTabList.add(view);

		if (view != null)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clicks are ignored while not selectable; calling setCurrentTab directly
					// still selects.
					if (mIsSelectable == true)
					{
						int cnt = mTabList.size();
						for (int i = 0; i < cnt; i++)
						{
							// The position is looked up by identity at click time, so it follows
							// earlier removals.
							if (mTabList.get(i) == v)
							{
								setCurrentTab(i);
								return;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * View 가 아닌 ViewGroup 을 추가하여서 그 나열된 View들의 Selector 상태 관리 <br/>
	 * @param viewGroup ViewGroup 이거나 HierarchyView
	 */
	public void addChildTabs(ViewGroup viewGroup)
	{
		if (viewGroup == null)
			CcLog.w("viewGroup is null");
		else
		{
			int cnt = viewGroup.getChildCount();
			for (int i = 0; i < cnt; i++)
				addTab(viewGroup.getChildAt(i));
		}
	}

	/**
	 * View 가 아닌 ViewGroup 을 추가하여서 그 나열된 View들의 Selector 상태 관리 <br/>
	 * 부분적인 자식 View들만 Selector 상태 관리를 하고자할 때 사용 <br/>
	 * @param viewGroup ViewGroup 이거나 HierarchyView
	 * @param addIndex 특정 위치에 있는 View 들에 대해서만 Selector 상태 관리를 한다.
	 */
	public void addChildTabs(ViewGroup viewGroup, int... addIndex)
	{
		if (viewGroup == null)
			CcLog.w("viewGroup is null");
		else
		{
			int cnt = viewGroup.getChildCount();
			for (int i = 0; i < cnt; i++)
			{
				int addCnt = addIndex.length;
				for (int j = 0; j < addCnt; j++)
				{
					// Tabs are added in child order, not addIndex order; an index listed twice
					// adds the child twice, and indices outside the child range are skipped.
					if (i == addIndex[j])
						addTab(viewGroup.getChildAt(i));
				}
			}
		}
	}

	public void removeTab(int position)
	{
		mTabList.remove(position);
	}

	public void removeAllTab()
	{
		mTabList.clear();
	}

	/**
	 * An out-of-range position is still stored, deselects every view and calls no listener.
	 */
	public void setCurrentTab(int position)
	{
		int currentPosition = mCurrentPosition;
		mCurrentPosition = position;

		int cnt = mTabList.size();
		for (int i = 0; i < cnt; i++)
		{
			View v = mTabList.get(i);

			if (position == i)
			{
				if (v != null)
					v.setSelected(true);

				if (mOnTabSelectedListener != null)
				{
					// Selecting the current position again reports a reselect instead of a select.
					if (currentPosition != position)
						mOnTabSelectedListener.onTabSelect(position);
					else
						mOnTabSelectedListener.onTabReselect(position);
				}
			} else
			{
				if (v != null)
					v.setSelected(false);
			}
		}
	}

	public int getCurrentTab()
	{
		return mCurrentPosition;
	}

	/**
	 * 탭 선택 이벤트 처리 여부 설정
	 *
	 * @param isSelectable
	 */
	public void setSelectable(boolean isSelectable)
	{
		mIsSelectable = isSelectable;
	}

	public boolean isSelectable()
	{
		return mIsSelectable;
	}

	/**
	 * 탭 개수 반환
	 *
	 * @return
	 */
	public int getCount()
	{
		return mTabList.size();
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener)
	{
		mOnTabSelectedListener = listener;
	}

	public interface OnTabSelectedListener
	{
		/**
		 * 탭이 선택될 때 호출
		 *
		 * @param position
		 */
		void onTabSelect(int position);

		/**
		 * 탭이 다시 선택될 때 호출
		 *
		 * @param position
		 */
		void onTabReselect(int position);
	}
}
