/*
 * A single callback that an event calls when it finishes or is skipped.
 */
package com.zendelio.module.manager.event;

public interface CcEventListener {
    void onEvent();
}
