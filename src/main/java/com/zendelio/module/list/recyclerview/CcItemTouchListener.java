/*
 * Tracks one press on a RecyclerView item through the raw touch stream and turns it into a pressed
 * highlight, a click on release, or a long click. The intercept callback hands every event both to
 * a GestureDetector, which reports long presses, and to applyPressState, which sets and clears the
 * pressed state. Both share mPressDownPosition, where NO_POSITION means no press is active. A
 * press starts only on ACTION_DOWN over an item, when the list is not settling and no clickable
 * descendant lies under the finger, so child buttons keep their own clicks.
 */
package com.zendelio.module.list.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 리스트 클릭, 롱클릭, Pressed 지원 <br>
 * <br>
 * {@link android.support.v7.widget.RecyclerView} 에 이 클래스를 적용하면
 * 일반적인 {@link android.widget.ListAdapter}의 클릭처리와 동일하게 가능합니다. <br>
 * {@link android.widget.ListAdapter}에서는 아이템 View 위에 자식 View가 있어도 클릭처리가 가능하였으나
 * {@link android.support.v7.widget.RecyclerView.Adapter}에서는 처리할 수 없었습니다.
 * 이 클래스로 이를 지원하도록 만들었습니다.
 */
public abstract class CcItemTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Adapter position of the pressed item, or NO_POSITION; setItemPressed(..., false) resets it,
     * and that reset ends the gesture for every later event.
     */
    private int mPressDownPosition = RecyclerView.NO_POSITION;
    /**
     * Set by the long-press callback so that the following ACTION_UP does not also fire onClick.
     */
    private boolean mIsLongClick;
    /**
     * Raw screen Y at ACTION_DOWN; later moves are measured from here against the touch slop.
     */
    private float mPressDownY;
    RecyclerView mRecyclerView;
    GestureDetector mGestureDetector;
    /**
     * Distance in pixels a finger may drift on the same item before the press is dropped as a
     * scroll.
     */
    private int mTouchSlop;

    public CcItemTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetector(mRecyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The detector can still report a long press after a move or an event off the
                // items has released the press; this check skips that case.
                if (mPressDownPosition != RecyclerView.NO_POSITION) {
                    mIsLongClick = true;
                    // Copied first because setItemPressed(..., false) resets mPressDownPosition
                    // before onLongClick runs.
                    int position = mPressDownPosition;
                    setItemPressed(position, false);
                    onLongClick(position);
                }
            }
        });

        mTouchSlop = ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector must see every event, DOWN included, to time the long press.
        mGestureDetector.onTouchEvent(e);
        applyPressState(e);
        // Returning false leaves the gesture to RecyclerView and its children; this listener only
        // observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    void applyPressState(MotionEvent e) {
        int action = e.getAction();
        // Negative when the event is not over an item that has an adapter position.
        int position = getTouchItemPosition(e);

        // Events off the items, as over empty space, only release the press, without a click.
        if (position >= 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                // 스크롤 중이면 PRESS 상태 적용하지 않음
                boolean isScrolling = mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
                if (isClickableTouchPosition(e) && !isScrolling) {
                    mPressDownY = e.getRawY();
                    mPressDownPosition = position;
                    mIsLongClick = false;
                    setItemPressed(mPressDownPosition, true);
                }
            } else if (mPressDownPosition != RecyclerView.NO_POSITION) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // pressed 상태에서 위치가 다르거나 많이 이동시키면 pressed 해제
                    int moveY = (int) Math.abs(mPressDownY - e.getRawY());
                    boolean isSamePosition = mPressDownPosition == position;
                    boolean isShortMove = moveY <= mTouchSlop;
                    // Example: with a slop of 24 px, a 30 px drag on the same item releases the
                    // press, and sliding onto another item releases it at any distance; after that
                    // the UP no longer clicks.
                    boolean isReleasePressed = !isSamePosition || !isShortMove;
                    if (isReleasePressed){
                        setItemPressed(mPressDownPosition, false);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // A long press already went to onLongClick, so there is no click and no sound.
                    if (!mIsLongClick) {
                        onClick(mPressDownPosition);
                        mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    setItemPressed(mPressDownPosition, false);
                } else { // 그 외 (ACTION_CANCEL 등)
                    // Cancel and other actions drop the highlight without a click.
                    setItemPressed(mPressDownPosition, false);
                }
            }
        } else if (mPressDownPosition != RecyclerView.NO_POSITION) {
            // Moving or lifting off the items releases the press, so no click follows.
            setItemPressed(mPressDownPosition, false);
        }
    }

    /**
     * The view may not be laid out at that position, in which case only the stored position is
     * reset when releasing.
     */
    void setItemPressed(int position, boolean press) {
        View item = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (item != null) {
            item.setPressed(press);
        }
        if (!press) {
            mPressDownPosition = RecyclerView.NO_POSITION;
        }
    }

    View getTouchItemView(MotionEvent e) {
        return mRecyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    int getTouchItemPosition(MotionEvent e) {
        return mRecyclerView.getChildAdapterPosition(getTouchItemView(e));
    }

    boolean isClickableTouchPosition(MotionEvent e) {
        View touchView = getTouchItemView(e);
        // Raw coordinates are used because isTouched compares them with getLocationOnScreen
        // bounds.
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        return !hasTouchedChildView(touchView, x, y);
    }

    /**
     * Recursive over all depths; the item view itself is not tested, only its descendants. A
     * non-clickable child is still searched, because && binds tighter than ||.
     */
    boolean hasTouchedChildView(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) view);
            int cnt = vg.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View v = vg.getChildAt(i);
                if (v.isClickable() && isTouched(v, x, y) || hasTouchedChildView(v, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isTouched(View view, int x, int y) {
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        int startX = point[0];
        int endX = point[0] + view.getWidth();
        int startY = point[1];
        int endY = point[1] + view.getHeight();
        // Both edges are inclusive, so a point exactly on the right or bottom edge counts as
        // inside.
        return x >= startX && x <= endX && y >= startY && y <= endY;
    }

    /**
     * 클릭 이벤트 핸들러
     * @see {@link RecyclerView.ViewHolder#getAdapterPosition()}
     */
    public abstract void onClick(int position);

    /**
     * 롱클릭 이벤트 핸들러. 필요시 오버라이드하여 사용
     * @see {@link RecyclerView.ViewHolder#getAdapterPosition()}
     */
    public void onLongClick(int position) {
    }
}
