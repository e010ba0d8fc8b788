/*
 * Base for a unit of work run by start(). A cancelled event skips run() and only tells its group.
 * Otherwise run() executes and finish() follows at once, unless continueRunning(true) was set, in
 * which case the subclass must call finish() itself. finish() clears the running flag, then
 * notifies the event's own listener and then the group listener, which lets a group move on. Each
 * step is logged together with the thread it ran on.
 */
package com.zendelio.module.manager.event;

import android.os.Looper;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.util.CcStringUtils;

public abstract class CcEvent {
    boolean mIsRunning;
    boolean mIsContinue;
    boolean mIsCancelled;
    /**
     * getSimpleName is empty for anonymous classes, so the constructor gives those a fixed name.
     */
    String mName = getClass().getSimpleName();

    CcEventListener mEventListener;
    CcEventListener mGroupListener;

    public CcEvent() {
        if(CcStringUtils.isEmpty(mName)) {
            mName = "AnonymousEvent";
        }
    }

    void start() {
        if(mIsCancelled) {
            log("Cancelled " + mName);
            // Notifies only the group listener, not the event's own listener, and does not run.
            finishGroup();
            return;
        }

        log("Start " + mName);
        mIsRunning = true;

        run();

        if(!mIsContinue) {
            finish();
        }
    }

    abstract public void run();

    public void continueRunning(boolean isContinue) {
        mIsContinue = isContinue;
    }

    public void finish() {
        log("Finish " + mName);
        mIsRunning = false;

        if (mEventListener != null) {
            mEventListener.onEvent();
        }

        if (mGroupListener != null) {
            mGroupListener.onEvent();
        }
    }

    void finishGroup() {
        if (mGroupListener != null) {
            mGroupListener.onEvent();
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    protected void onCancel() {};

    /**
     * This only marks the event and calls onCancel. The skip itself happens when start() is next
     * reached.
     */
    protected void cancel() {
        mIsCancelled = true;
        onCancel();
    }

    void setGroupListener(CcEventListener listener) {
        mGroupListener = listener;
    }

    public void setEventListener(CcEventListener listener) {
        mEventListener = listener;
    }

    void log(String msg) {
        if(!CcStringUtils.isEmpty(msg)) {
            CcLog.format(CcLog.Type.I, "%s %s (%s)",
                    msg,
                    Looper.getMainLooper() == Looper.myLooper() ? "in Main Thread" : "in Thread " + Thread.currentThread().getName(),
                    Thread.currentThread().getId() + "");
        }
    }
}
