/*
 * Requires two back presses within three seconds: the first shows a confirmation toast and returns
 * true, a prompt second press returns false.
 */
package com.zendelio.module.app.activity;

import com.zendelio.module.R;
import com.zendelio.module.util.CcUtils;

public class CcConfirmBackListener implements CcBackListener {
	
	final int CONFIRM_FINISH_TIME = 3000;
	private long mBackPressedTime;
	
	@Override
	public boolean onBackPressed() {
		long curTime = System.currentTimeMillis();
		long gapTime = curTime - mBackPressedTime;
        // A stored time of zero means no earlier press.
        if (mBackPressedTime != 0 && gapTime <= CONFIRM_FINISH_TIME) {
        	return false;
        }
        mBackPressedTime = curTime;
        CcUtils.toast(R.string.cc_confirm_finish_msg);

        return true;
	}

}
