/*
 * Activity that adds nothing of its own: onCreate only hands the saved state to its superclass.
 */
package com.quavalio.globy.util;

import android.os.Bundle;

import com.zendelio.module.app.activity.CcActivity;

public class AdvertisingActivity extends CcActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
