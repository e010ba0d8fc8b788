/*
 * Keeps a list of observers with no duplicates and passes each notified value to every one of
 * them, remembering the last value for later reads.
 */
package com.zendelio.module.manager;

import com.zendelio.module.app.CcException;

import java.util.ArrayList;

public class CcObservable<E> {

    ArrayList<CcObserver<E>> mObserverList;
    private E mRecentData;

    public CcObservable() {
        mObserverList = new ArrayList<CcObserver<E>>();
    }

    public void addObserver(CcObserver<E> observer) {
        // Null is rejected; an observer already in the list, by equals, is not added twice.
        if (observer == null) {
            throw new CcException("observer is null");
        }

        synchronized (this) {
            if (!mObserverList.contains(observer)) {
                mObserverList.add(observer);
            }
        }
    }

    public synchronized void removeObserver(CcObserver<E> observer) {
        mObserverList.remove(observer);
    }

    public synchronized void clear() {
        mObserverList.clear();
    }

    public void notifyObservers(E data) {

        ArrayList<CcObserver<E>> clone;
        synchronized (this) {
            mRecentData = data;
            // The loop runs over a copy, taken under the lock that guards every change to the
            // list, so observers may add or remove observers during update.
            clone = new ArrayList<CcObserver<E>>(mObserverList);
        }

        for (CcObserver ob : clone) {
            try {
                // A ClassCastException from an observer is rethrown as CcException, and the
                // observers after it are not updated.
                ob.update(this, data);
            } catch (ClassCastException e) {
                throw new CcException("CcObserverManager.notifyObservers() data type is wrong. " + e.getMessage());
            }
        }
    }

    /**
     * Null until the first notifyObservers call.
     */
    public synchronized E getRecentNotifyData() {
        return mRecentData;
    }

    public int getCount() {
        return mObserverList.size();
    }
}
