/*
 * Base RecyclerView adapter that adds an empty-view hook, a lazily created image loader,
 * visible-range tracking and optional pausing of image loading while the list flings. The listener
 * from getScrollListener feeds the visible range into onScroll and scroll states into
 * onScrollStateChanged; subclasses override onScroll to drive page loaders. While the adapter is
 * attached, a data observer forwards every kind of change to onItemChanged, which subclasses use
 * to show or hide the empty view. The range fields and batch loading do nothing unless that
 * listener is added to the RecyclerView.
 */
package com.zendelio.module.list.recyclerview.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendelio.module.app.CcException;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyImage;

public abstract class CcAdapter<VH extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<VH> {
    boolean mIsBatchImageLoad = false;
    int mFirstVisibleItem;
    int mVisibleItemCount;
    /**
     * Starts at -1 so the first idle state always differs from the stored range and triggers a
     * refresh.
     */
    int mSavedFirstVisibleItem = -1;
    int mSavedVisibleItemCount = -1;
    CcVolleyImage mVolleyImage;
    View mEmptyView;
    /**
     * Returned by subclass getItem when a position has no item; null until setNullObject is
     * called.
     */
    E mNullObject;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered only while attached and removed on detach, so a detached adapter stops
        // calling onItemChanged.
        registerAdapterDataObserver(mObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(mObserver);
    }

    public void setNullObject(E nullObject) {
        mNullObject = nullObject;
    }

    public CcVolleyImage getImageLoader() {
        // Created on first call; batch loading in onScrollStateChanged works only after this has
        // been called.
        if (mVolleyImage == null) {
            mVolleyImage = CcVolley.img();
        }
        return mVolleyImage;
    }

    /**
     * 리스트에 보여질 데이타의 총 개수가 0 일때
     * @param view 보여줄 View
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
    }

    /**
     * 리스트 스크롤이 멈추고 보여질 아이템이 갱신되면 일괄적으로 데이타와 이미지를 로딩 한다.<br/>
     * 리스트 스크롤이 진행중에는 이미지 로딩 Queuing 후 대기 한다.<br/><br/>
     * <b>주의 사항</b><br/>
     * * {@link #getScrollListener()} 리스너가 등록되어야 동작한다.
     *
     * @param batch true : 배치 이미지 로딩, false : 즉시 이미지 로딩
     */
    public void setBatchImageLoadOnIdle(boolean batch) {
        mIsBatchImageLoad = batch;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                CcAdapter.this.onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstVisibleItem = 0;
                int visibleItemCount = 0;

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    firstVisibleItem = llm.findFirstVisibleItemPosition();
                    int lastVisibleItem = llm.findLastVisibleItemPosition();
                    // Example: first visible 3 and last visible 9 give a count of 7.
                    visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
                } else {
                    // Only LinearLayoutManager and its subclasses are supported; any other layout
                    // manager throws on the first scroll callback.
                    throw new CcException("LayoutManager undefined");
                }

                CcAdapter.this.onScroll(firstVisibleItem, visibleItemCount);
            }
        };
    }

    protected void onScrollStateChanged(int newState) {
        if (mIsBatchImageLoad && mVolleyImage != null) {
            // Loading pauses only during a fling; dragging and idle both allow it.
            mVolleyImage.enable(newState != RecyclerView.SCROLL_STATE_SETTLING);
            // On idle the adapter rebinds everything only if the visible range changed since the
            // last refresh, so repeated idle states over the same range do not redraw.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    (mFirstVisibleItem != mSavedFirstVisibleItem ||
                            mVisibleItemCount != mSavedVisibleItemCount)) {
                notifyDataSetChanged();
                mSavedFirstVisibleItem = mFirstVisibleItem;
                mSavedVisibleItemCount = mVisibleItemCount;
            }
        }
    }

    protected void onScroll(int firstVisibleItem, int visibleItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }

    protected void onItemChanged() {
    }

    /**
     * All six change callbacks go to onItemChanged; positions and payloads are not used.
     */
    RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            onItemChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onItemChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onItemChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onItemChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onItemChanged();
        }
    };
}
