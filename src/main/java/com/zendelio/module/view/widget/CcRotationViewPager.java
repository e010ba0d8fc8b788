/*
 * A CcViewPager that can loop endlessly through its pages. With rotation on, pager positions act
 * as repeated copies of the real pages: position p stands for page p % size, and the middle copy
 * starts at position size. The internal page-change listener translates positions for the caller's
 * listener and jumps back to the middle copy, without animation, when the pager drifts toward
 * either end. setCurrentItem picks the shorter way round. A composite transformer runs an
 * edge-relocation transformer, used with fragment adapters, before the caller's own.
 */
package com.zendelio.module.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zendelio.module.app.CcException;
import com.zendelio.module.view.widget.adapter.CcFragmentPagerAdapter;
import com.zendelio.module.view.widget.adapter.CcPagerAdapter;
import com.zendelio.module.view.widget.adapter.CcPagerAdapterImpl;

public class CcRotationViewPager extends CcViewPager {
    /**
     * These hold the caller's listener and transformer; the superclass only holds the internal
     * wrappers installed by init.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener;
    ViewPager.PageTransformer mPageTransformer;

    ViewPager.PageTransformer mRelocationTransformer;
    private boolean mReverseDrawingOrder;

    private boolean mIsPageRotation;
    /**
     * True after an animated setCurrentItem with rotation; it holds off low-end re-centering until
     * the scroll settles.
     */
    private boolean mIsScrollAnimating;

    public CcRotationViewPager(Context context) {
        super(context);
        init();
    }

    public CcRotationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        initOnPageChangeListener();
        initPageTransformer();
    }

    void initOnPageChangeListener() {
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last actual position forwarded. Because it starts at 0, a first selection of page 0
            // is not forwarded.
            int mPrevPosition;

            @Override
            public void onPageSelected(int position) {
                int actualPosition = getActualPosition(position);
                // Re-centering jumps land on the same actual page, so this check keeps them from
                // reaching the caller twice.
                if (mOnPageChangeListener != null && mPrevPosition != actualPosition) {
                    mOnPageChangeListener.onPageSelected(actualPosition);
                    mPrevPosition = actualPosition;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }

                // After an animated move settles away from the middle copy, the pager jumps there
                // without animation and the flag is cleared.
                if (mIsScrollAnimating && state == ViewPager.SCROLL_STATE_IDLE) {
                    int centralPosition = getCentralPosition(getCurrentItem());
                    int realPosition = CcRotationViewPager.super.getCurrentItem();
                    if (centralPosition != realPosition) {
                        // The jump is posted, not called directly, so it runs after this callback
                        // returns.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentItem(getCurrentItem(), false);
                            }
                        }, 1);
                        mIsScrollAnimating = false;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(getActualPosition(position), positionOffset, positionOffsetPixels);
                }

                // Example with size 3, middle copy 3 to 5: re-center when position is below 2 and
                // no animation runs, at 2 once fully settled, or above 5 at any time.
                if (
                        (!mIsScrollAnimating && position < getActualSize() - 1)
                                || (position == getActualSize() - 1 && positionOffsetPixels == 0)
                                || position > getActualSize() * 2 - 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentItem(getCurrentItem(), false);
                        }
                    }, 1);
                }
            }
        });
    }

    void initPageTransformer() {
        // The relocation transformer runs first, so the caller's transformer can still change the
        // translation it set.
        super.setPageTransformer(mReverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (mRelocationTransformer != null) {
                    mRelocationTransformer.transformPage(page, position);
                }
                if (mPageTransformer != null) {
                    mPageTransformer.transformPage(page, position);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Java picks an overload by static type, so an adapter passed as a plain PagerAdapter
        // lands here and throws.
        throw new CcException("Require CcPagerAdapter");
    }

    public void setAdapter(CcPagerAdapter adapter) {
        super.setAdapter(adapter);
        // The rotation flag and start position are applied only after the superclass holds the
        // adapter.
        initCurrentItem();
    }

    public void setAdapter(CcFragmentPagerAdapter adapter) {
        super.setAdapter(adapter);
        initCurrentItem();
        initFragmentPagerAdapter();
    }

    public void setOffscreenPageLimit() {
        // The limit is twice the actual size, which is never below the size, so a fragment adapter
        // gets dummy fragments and relocation.
        setOffscreenPageLimit(getActualSize() * 2);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
        initFragmentPagerAdapter();
    }

    void initFragmentPagerAdapter() {
        if (getAdapter() != null && getAdapter() instanceof CcFragmentPagerAdapter) {
            CcFragmentPagerAdapter adapter = (CcFragmentPagerAdapter) getAdapter();
            // With at least as many offscreen pages as real ones, the fragment adapter switches to
            // dummy fragments and edge pages are relocated; otherwise both are off.
            if (getOffscreenPageLimit() >= getActualSize()) {
                initRelocationTransformer();
                adapter.setUseDummyFragment(true);
            } else {
                mRelocationTransformer = null;
                adapter.setUseDummyFragment(false);
            }
        }
    }

    // Shifts the edge pages so the rotation looks seamless when all pages are kept offscreen
    void initRelocationTransformer() {
        mRelocationTransformer = new ViewPager.PageTransformer() {
            View mLeftInside, mLeftOutside, mRightOutside, mRightInside;

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void transformPage(View page, float position) {
                // The four edge children, at child indexes 0, 1, 2*size and 2*size-1, are captured
                // on the first call and never refreshed.
                if (mLeftOutside == null) {
                    mLeftInside = getChildAt(0);
                    mLeftOutside = getChildAt(1);
                    mRightOutside = getChildAt(getActualSize() * 2);
                    mRightInside = getChildAt(getActualSize() * 2 - 1);
                }

                // The outside pair is pushed one page width outward, to the left or to the right.
                if (mLeftOutside == page) {
                    page.setTranslationX(-page.getWidth());
                } else if (mRightOutside == page) {
                    page.setTranslationX(page.getWidth());
                }

                if (mLeftInside == page) {
                    // While the left inside page is at or right of the current spot, the right
                    // inside page is shifted left by size page widths; for example, 4 pages of
                    // 1000 px move it to -4000 px. Otherwise its translation goes back to 0.
                    if (position >= 0.0f) {
                        mRightInside.setTranslationX(getActualSize() * -page.getWidth());
                    } else {
                        mRightInside.setTranslationX(0);
                    }
                } else if (mRightInside == page) {
                    // Fraction of the pager width not filled by one page: a 1080 px pager with 900
                    // px pages gives 0.2, and full-width pages give 0.
                    final float widthRate = (getWidth() - page.getWidth()) * 1.0f / (page.getWidth());
                    if (position <= widthRate) {
                        mLeftInside.setTranslationX(getActualSize() * page.getWidth());
                    } else {
                        mLeftInside.setTranslationX(0);
                    }
                }
            }
        };
    }

    CcPagerAdapterImpl getCcPageAdapter() {
        return ((CcPagerAdapterImpl) getAdapter());
    }

    public void setPageRotation(boolean rotation) {
        mIsPageRotation = rotation;
        initCurrentItem();
    }

    public boolean isPageRotation() {
        return mIsPageRotation;
    }

    void initCurrentItem() {
        CcPagerAdapterImpl adapter = getCcPageAdapter();
        if (adapter != null) {
            // The adapter learns the rotation flag and is refreshed before the current page is
            // re-applied, so the jump to the middle copy uses the refreshed adapter.
            adapter.setPageRotation(mIsPageRotation);
            adapter.notifyDataSetChanged();
            if (getActualSize() > 0) {
                setCurrentItem(getCurrentItem(), false);
            }
        }
    }

    @Override
    public int getCurrentItem() {
        return getActualPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (mIsPageRotation) {
            mIsScrollAnimating = smoothScroll;

            final int actualSize = getActualSize();
            if (actualSize == 0) {
                return;
            }
            if (position >= actualSize) {
                throw new IndexOutOfBoundsException("position : " + position + ", size : " + actualSize);
            }

            // A jump lands straight on the middle copy; the counts below then both come out 0, so
            // the second call leaves the pager there.
            if (!smoothScroll) {
                super.setCurrentItem(getCentralPosition(position), smoothScroll);
            }

            // Example with size 5 and current page 1, target 4: left is -3 and right is 3, the
            // wrap makes left 2, and the pager moves 2 raw positions left to reach page 4.
            int leftCount = getCurrentItem() - position;
            int rightCount = position - getCurrentItem();
            // One count is negative and the wrap adds size to it; the smaller count then gives the
            // direction. Equal positions give 0 both ways, so the pager stays put.
            if (leftCount < rightCount) {
                leftCount += actualSize;
            } else {
                rightCount += actualSize;
            }

            int movePosition = super.getCurrentItem() + (leftCount < rightCount ? -leftCount : rightCount);
            super.setCurrentItem(movePosition, smoothScroll);
        } else {
            super.setCurrentItem(position, smoothScroll);
        }
    }

    @Override
    public void scrollPrev() {
        if (getAdapter() != null) {
            final int count = getAdapter().getCount();
            if (count > 0) {
                // Works on raw pager positions and wraps from the first raw position to the last
                // and back; it does not touch the animation flag used by setCurrentItem.
                final boolean isFirstItem = super.getCurrentItem() <= 0;
                super.setCurrentItem(isFirstItem ? count - 1 : super.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public void scrollNext() {
        if (getAdapter() != null) {
            final int count = getAdapter().getCount();
            if (count > 0) {
                final boolean isLastItem = super.getCurrentItem() >= count - 1;
                super.setCurrentItem(isLastItem ? 0 : super.getCurrentItem() + 1);
            }
        }
    }

    int getActualSize() {
        return getCcPageAdapter() == null ? 0 : getCcPageAdapter().getItemCount();
    }

    int getActualPosition(int position) {
        // A size of 0 returns 0 instead of dividing by zero; with size 5, position 12 gives 2 and
        // a central position of 7.
        return getActualSize() == 0 ? 0 : position % getActualSize();
    }

    int getCentralPosition(int position) {
        return getActualSize() + getActualPosition(position);
    }

    @Override
    public int getItemCount() {
        return getCcPageAdapter() != null ? getCcPageAdapter().getItemCount() : 0;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is only stored: the internal listener stays registered with the superclass
        // and forwards to this one.
        mOnPageChangeListener = listener;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mReverseDrawingOrder = reverseDrawingOrder;
        mPageTransformer = transformer;
        // The composite is reinstalled so the new drawing-order flag reaches the superclass.
        initPageTransformer();
    }
}
