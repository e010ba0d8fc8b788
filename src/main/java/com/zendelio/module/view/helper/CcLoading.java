/*
 * Contract for a loading indicator that can be shown, hidden and asked whether it is visible.
 */
package com.zendelio.module.view.helper;

public interface CcLoading {
    void show();
    void hide();
    boolean isVisible();
}
