package com.zendelio.module.view.widget.adapter;

/**
 * CcPagerAdapter, CcFragmentPagerAdapter 를 위한 인터페이스<br/>
 *
 * @see CcPagerAdapter
 * @see CcFragmentPagerAdapter
 */
public interface CcPagerAdapterImpl {
    /**
     * 페이지 갯수를 반환해야 한다.
     *
     * @return 페이지 갯수
     */
    int getItemCount();

    void notifyDataSetChanged();
    void setPageRotation(boolean isPageRotation);
}
