/*
 * Base for events that hold an ordered list of child events with ids and walk that list by index
 * through hasNext and next. A group keeps running after run() returns, because its finish depends
 * on its children. Cancelling a child that has not yet been reached removes it from the list,
 * while a child already handed out is marked cancelled instead.
 */
package com.zendelio.module.manager.event;

import java.util.ArrayList;

public abstract class CcEventGroup extends CcEvent {
    ArrayList<CcEventInfo> mEventList = new ArrayList<>();
    /**
     * Index of the last child handed out. A value of -1 means no child has been handed out yet.
     */
    int mCurrentIndex = -1;

    public CcEventGroup() {
        continueRunning(true);
    }

    public synchronized void add(CcEvent event) {
        // Children added without an id get 0, so cancel(int) with 0 hits the first such child.
        add(0, event);
    }

    public synchronized void add(int id, CcEvent event) {
        mEventList.add(new CcEventInfo(id, event));
    }

    public synchronized void cancel(int id) {
        int size = mEventList.size();
        for(int i = 0; i < size; i++) {
            CcEventInfo info = mEventList.get(i);
            if(info.id == id) {
                cancelIndex(i);
                break;
            }
        }
    }

    public synchronized void cancel(CcEvent event) {
        int size = mEventList.size();
        for(int i = 0; i < size; i++) {
            CcEventInfo info = mEventList.get(i);
            if(info.event == event) {
                cancelIndex(i);
                break;
            }
        }
    }

    void cancelIndex(int index) {
        if(index > mCurrentIndex) {
            mEventList.remove(index);
        } else {
            CcEvent event = mEventList.get(index).event;

            event.cancel();
        }
    }

    synchronized boolean hasNext() {
        return mCurrentIndex + 1 < mEventList.size();
    }

    synchronized CcEvent next() {
        return mEventList.get(++mCurrentIndex).event;
    }

    @Override
    public void start() {
        super.start();
    }
}
