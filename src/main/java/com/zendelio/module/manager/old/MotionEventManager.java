/*
 * Tracks one touch gesture from the MotionEvents passed to addMotionEvent. A VelocityTracker gives
 * the live drag direction, and the raw screen points of the DOWN and the last MOVE events give the
 * overall displacement. getDragDirection and the isDrag methods read the tracker's latest velocity
 * as a bit mask, while the isDragged methods compare the start and last positions. The tracker
 * exists only from the first event until UP or CANCEL, so the velocity-based queries report no
 * direction once a gesture ends.
 */
package com.zendelio.module.manager.old;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class MotionEventManager {

    /**
     * The values are powers of two so that directions combine in one mask; for example, up and
     * right give 1 | 8 = 9.
     */
    public final static int DRAG_UP = 1;
    public final static int DRAG_DOWN = 2;
    public final static int DRAG_LEFT = 4;
    public final static int DRAG_RIGHT = 8;

    private VelocityTracker mVelocityTracker;

    private float mPosX;
    private float mPosY;

    private float mStartX;
    private float mStartY;

    public void addMotionEvent(MotionEvent ev) {
        setVelocity(ev);
        setPosition(ev);
    }

    private void setVelocity(MotionEvent ev) {

        // The tracker is obtained on the first event and recycled on UP or CANCEL, so the next
        // gesture starts with a fresh one.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // velocity in pixels per millisecond
                int units = 1;
                mVelocityTracker.computeCurrentVelocity(units);
                break;
        }
    }

    private void setPosition(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, not the view, so the start and last
                // points stay comparable even if the view moves during the drag.
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                mPosX = ev.getRawX();
                mPosY = ev.getRawY();
                break;
        }
    }

    public int getDragDirection() {

        // Zero means there is no tracker or no velocity on either axis.
        int direction = 0;

        if (mVelocityTracker != null) {

            direction = 0;

            // Screen Y grows downwards, so a negative Y velocity is an upward drag.
            if (mVelocityTracker.getYVelocity() < 0)
                direction |= DRAG_UP;

            if (mVelocityTracker.getYVelocity() > 0)
                direction |= DRAG_DOWN;

            // X is tested apart from Y, so one mask can hold one vertical bit and one horizontal
            // bit.
            if (mVelocityTracker.getXVelocity() < 0)
                direction |= DRAG_LEFT;
            else if (mVelocityTracker.getXVelocity() > 0)
                direction |= DRAG_RIGHT;
        }

        return direction;
    }

    public boolean isDragUp() {
        return (getDragDirection() & DRAG_UP) != 0;
    }

    public boolean isDragDown() {
        return (getDragDirection() & DRAG_DOWN) != 0;
    }

    public boolean isDragLeft() {
        return (getDragDirection() & DRAG_LEFT) != 0;
    }

    public boolean isDragRight() {
        return (getDragDirection() & DRAG_RIGHT) != 0;
    }

    /**
     * Compares the DOWN point with the last MOVE point; for example, start Y 150 and last Y 100
     * make this true.
     */
    public boolean isDraggedUp() {
        return mStartY > mPosY;
    }

    /**
     * mPosX and mPosY are not reset on DOWN, so before the first MOVE of a gesture they still hold
     * the previous gesture's last point, or 0 if there was none.
     */
    public boolean isDraggedDown() {
        return mStartY < mPosY;
    }

    public boolean isDraggedLeft() {
        return mStartX > mPosX;
    }

    public boolean isDraggedRight() {
        return mStartX < mPosX;
    }
}
