/*
 * Declares the hook a host activity implements for when a CcFragment's view has been created;
 * CcFragmentActivity's implementation is empty.
 */
package com.zendelio.module.app.activity;

import com.zendelio.module.app.fragment.CcFragment;

public interface CcFragmentActivityImpl {
	public void onChildFragmentViewCreated(CcFragment ccfragment);
}
