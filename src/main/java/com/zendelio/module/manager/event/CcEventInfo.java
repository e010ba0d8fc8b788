/*
 * Pairs a child event with the id that a group uses to cancel it.
 */
package com.zendelio.module.manager.event;

public class CcEventInfo {
    public int id;
    public CcEvent event;

    public CcEventInfo(int id, CcEvent event) {
        this.id = id;
        this.event = event;
    }
}
