package com.zendelio.module.view.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * View ViewPager 를 위한 CcPagerAdapter<br/>
 *
 * @see CcPagerAdapterImpl
 *
 */
public abstract class CcPagerAdapter extends PagerAdapter implements CcPagerAdapterImpl {
    private boolean mIsPageRotation;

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
    public int getCount() {return mIsPageRotation ? getItemCount() * 3 : getItemCount();}

    /**
     * 포지션에 대한 페이지를 생성한다.<br/>
     * 포지션이 전체 페이지 수를 초과하면 modulo 로 처리하여 페이지를 반환한다.
     *
     * @param pager 페이지를 포함할 컨테이너
     * @param position 페이지 포지션
     * @return 페이지
     * @see ViewGroup
     */
    @Override
    public Object instantiateItem(ViewGroup pager, final int position) {
        final int i = position % getItemCount();
        View v = getItemView(i);
        pager.addView(v);
        return v;
    }

    /**
     * 포지션에 대한 페이지를 삭제한다.<br/>
     *
     * @param pager 페이지를 포함할 컨테이너
     * @param position 페이지 포지션
     * @see ViewGroup
     */
    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    /**
     * 페이지를 반환한다.<br/>
     * 구현해야 하는 페이지를 반환해야 한다.<br/>
     *
     * @param position 페이지 포지션
     * @return 페이지
     * @see View
     */
    abstract public View getItemView(int position);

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

    @Override
    public boolean isViewFromObject(View v, Object obj) {return v == obj;}
}
