/*
 * Single-callback contract for back presses, answered with a boolean.
 */
package com.zendelio.module.app.activity;

public interface CcBackListener {	
	
	public boolean onBackPressed();

}
