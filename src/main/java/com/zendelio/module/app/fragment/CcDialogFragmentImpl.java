/*
 * Lets callers read the request code a dialog fragment was created with.
 */
package com.zendelio.module.app.fragment;

public interface CcDialogFragmentImpl {

	public int getRequestCode();
}
