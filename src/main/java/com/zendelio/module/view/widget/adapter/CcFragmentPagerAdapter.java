package com.zendelio.module.view.widget.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment ViewPager 를 위한 CcFragmentPagerAdapter<br/>
 *
 * @see CcPagerAdapter
 * @see CcPagerAdapterImpl
 *
 */
public abstract class CcFragmentPagerAdapter extends FragmentPagerAdapter implements CcPagerAdapterImpl {
    private boolean mIsPageRotation;
    private boolean mUseDummyFragment;

    public CcFragmentPagerAdapter(final FragmentManager fm) {super(fm);}

    /**
     * 페이징 활성화/비활성화 설정
     *
     * @param isPageRotation 페이징 활성화 여부
     */
    @Override
    public void setPageRotation(boolean isPageRotation) {mIsPageRotation = isPageRotation;}

    /**
     * 페이지 갯수를 반환한다. 페이징이 활성화되어있으면 페이지 갯수의 3배 반환<br/>
     *
     * @return 페이지 갯수 반환 (페이징 활성화 시 3배)
     */
    @Override
    public int getCount() {return mIsPageRotation ? getItemCount() * 3: getItemCount();}

    /**
     * 포지션에 대한 페이지 또는 프래그먼트를 반환한다.<br/>
     * 포지션이 전체 페이지 수를 초과하면 modulo 로 처리하여 페이지 또는 프래그먼트를 반환한다.
     * 구현해야 하는 페이지 또는 프래그먼트를 반환해야 한다.<br/>
     *
     * @param position 페이지 포지션
     * @return 페이지 또는 프레그먼트
     * @see Fragment
     */
    @Override
    public Fragment getItem(final int position) {
        final int i = position % getItemCount();

        if (mUseDummyFragment && mIsPageRotation && (position / getItemCount()) != 1) {
            return new CcDummyFragment();
        }

        return getItemFragment(i);
    }

    /**
     * 페이지 또는 프래그먼트를 반환하되,
     * postion 대한 modulo 처리로 상속 클래스를 위해 자식 클래스에서 구현한다.
     *
     * @param position 페이지 포지션
     * @return 페이지 또는 프레그먼트
     * @see Fragment
     */
    abstract public Fragment getItemFragment(int position);

    /**
     * 포지션에 대한 페이지 타이틀을 반환한다.<br/>
     * 포지션이 전체 페이지 수를 초과하면 modulo 로 처리하여 페이지 타이틀을 반환한다.<br/>
     *
     * @param position 페이지 포지션
     * @return 페이지 타이틀
     * @see CharSequence
     */
    @Override
    public CharSequence getPageTitle(final int position) {
        final int i = position % getItemCount();
        return super.getPageTitle(i);
    }

    /**
     * 포지션에 대한 페이지 너비를 반환한다.<br/>
     * 포지션이 전체 페이지 수를 초과하면 modulo 로 처리하여 페이지 너비를 반환한다.<br/>
     *
     * @param position 페이지 포지션
     * @return 페이지 너비
     */
    @Override
    public float getPageWidth(final int position) {
        final int i = position % getItemCount();
        return super.getPageWidth(i);
    }

    /**
     * Dummy 프래그먼트 사용 여부<br/>
     *
     * 페이징 활성화 시 가운데 페이지 그룹 (getItemCount() ~ (2 * getItemCount() - 1)) 이 아닌<br/>
     * 페이지에는 CcDummyFragment 를 반환하여 실제 페이지 생성을 억제함<br/>
     *
     * @param useDummyFragment Dummy 프래그먼트 사용 여부
     */
    public void setUseDummyFragment(final boolean useDummyFragment) {
        mUseDummyFragment = useDummyFragment;
    }

    /**
     * Dummy 프래그먼트<br/>
     *
     */
    public static class CcDummyFragment extends Fragment {
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            return new View(getActivity());
        }
    }
}
