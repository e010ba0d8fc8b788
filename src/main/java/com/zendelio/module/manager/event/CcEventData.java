/*
 * An event that carries one value of type E, which callers set and read.
 */
package com.zendelio.module.manager.event;

public abstract class CcEventData<E> extends CcEvent {
    E mData;

    public void setData(E data) {
        mData = data;
    }

    public E getData() {
        return mData;
    }
}
