/*
 * Callback that hands one value of type E to whoever receives it.
 */
package com.zendelio.module.app;

public interface CcDataListener<E> {
    void onData(E t);
}
