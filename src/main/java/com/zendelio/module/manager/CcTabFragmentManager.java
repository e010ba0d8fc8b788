/*
 * Pairs each tab view with a fragment and shows only the selected tab's fragment inside one
 * container layout. addTab keeps the fragment list and the CcTabSelectManager's view list at
 * matching indexes. When that manager reports a new selection, the inner listener calls
 * showFragment and then forwards the event to the caller's listener; a reselection is only
 * forwarded.
 */
package com.zendelio.module.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendelio.module.app.CcException;
import com.zendelio.module.manager.CcTabSelectManager.OnTabSelectedListener;
import com.zendelio.module.util.CcArrayUtils;

import java.util.ArrayList;

public class CcTabFragmentManager
{
	FragmentManager mFragmentManager;
	CcTabSelectManager mTabSelectManager = new CcTabSelectManager();

	OnTabSelectedListener mOnTabSelectedListener;
	private int mFrameLayoutId;
	ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public CcTabFragmentManager(FragmentManager fragmentManager, int frameLayoutId)
	{
		mFragmentManager = fragmentManager;
		mFrameLayoutId = frameLayoutId;
		// Field initializers run before the constructor body, so mTabSelectedListener is already
		// built here.
		mTabSelectManager.setOnTabSelectedListener(mTabSelectedListener);
	}

	/**
	 * 대기 중인 프래그먼트 트랜잭션을 즉시 실행한다.
	 */
	public void executePendingTransactions()
	{
		mFragmentManager.executePendingTransactions();
	}

	public void addTab(Fragment fragment)
	{
		addTab(null, fragment);
	}

	/**
	 * 탭 추가하면서 Selector 이벤트로 사용할 뷰 등록
	 * @param view Selector 이벤트로 사용할 뷰, null 이 가능함
	 * @param fragment 선택 시 활성화될 Fragment
	 */
	public void addTab(View view, Fragment fragment)
	{
		mFragments.add(fragment);
		mTabSelectManager.addTab(view);
	}

	public void setCurrentTab(int position)
	{
		mTabSelectManager.setCurrentTab(position);
	}

	public int getCurrentTab()
	{
		return mTabSelectManager.getCurrentTab();
	}

	public Fragment getFragment(int position)
	{
		// Out-of-range positions give null, e.g. getCurrentTab() returns -1 before any tab is
		// selected.
		return ((position >= 0 && position < mFragments.size()) ? mFragments.get(position) : null);
	}

	public Fragment getCurrentFragment()
	{
		return getFragment(getCurrentTab());
	}

	public void showFragment(int position)
	{
		final Fragment targetFragment = getFragment(position);

		if (targetFragment == null)
			throw new CcException("Fragment is null, position %d", position);

		Fragment curFragment = getCurrentFragment();

		// Leaves the transaction alone while the host activity is finishing.
		if (curFragment != null && curFragment.getActivity() != null && curFragment.getActivity().isFinishing())
			return;

		boolean isAdded = false;

		FragmentTransaction ft = mFragmentManager.beginTransaction();

		// 관리중인 프래그먼트 형태에서는 반드시 하나만 붙여져 있는 상태 체크
		for (Fragment f : CcArrayUtils.foreach(mFragmentManager.getFragments()))
		{
			// Detaches every managed fragment the FragmentManager holds, the target included;
			// fragments not in mFragments are left alone.
			if (mFragments.contains(f) == true)
			{
				ft.detach(f);
			}

			if (f == targetFragment)
				isAdded = true;
		}

		// A fragment the FragmentManager already holds is reattached; otherwise it is added to the
		// container under a position-based tag.
		if (isAdded == true)
			ft.attach(targetFragment);
		else
			ft.add(mFrameLayoutId, targetFragment, getTag(targetFragment, position));

		// The commit is queued, so the new fragment appears later unless
		// executePendingTransactions is called; commitAllowingStateLoss does not throw after the
		// state is saved.
		ft.commitAllowingStateLoss();
	}

	public void setSelectable(boolean isSelectable)
	{
		mTabSelectManager.setSelectable(isSelectable);
	}

	public boolean isSelectable()
	{
		return mTabSelectManager.isSelectable();
	}

	public int getCount()
	{
		return mFragments.size();
	}

	protected String getTag(Fragment f, int position)
	{
		// "%2d" pads to width two, so a class named Home at position 3 gives the tag "Home: 3".
		return String.format("%s:%2d", f.getClass().getSimpleName(), position);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener)
	{
		mOnTabSelectedListener = listener;
	}

	OnTabSelectedListener mTabSelectedListener = new OnTabSelectedListener()
	{
		@Override
		public void onTabSelect(int position)
		{
			// The fragment switch is queued before the caller is told.
			showFragment(position);

			if (mOnTabSelectedListener != null)
				mOnTabSelectedListener.onTabSelect(position);
		}

		@Override
		public void onTabReselect(int position)
		{
			if (mOnTabSelectedListener != null)
				mOnTabSelectedListener.onTabReselect(position);
		}
	};
}
