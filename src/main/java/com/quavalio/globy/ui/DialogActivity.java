/*
 * Shows a push consent prompt and stores the answer. onCreate builds an alert through
 * ShowAlertDialog with OK and Cancel buttons, and both buttons use one listener. The listener
 * writes the choice to PREF_APP_PUSH and clears PREF_IS_PUSH_CONFIRM. On OK it also stores
 * TYPE_START, calls GCMManager.reg and broadcasts ALARM_REGISTER to GCMAlarmReceiver. The activity
 * finishes after either answer.
 */
package com.quavalio.globy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zendelio.module.app.activity.CcActivity;
import com.zendelio.module.data.preferences.CcPreferences;
import com.quavalio.globy.R;
import com.quavalio.globy.gcm.GCMAlarmReceiver;
import com.quavalio.globy.gcm.GCMIntentService;
import com.quavalio.globy.gcm.GCMManager;
import com.quavalio.globy.util.AppInfo;
import com.quavalio.globy.util.ShowAlertDialog;

/**
 * Asks once whether push messages may be sent. The answer is kept in PREF_APP_PUSH and the
 * question is not asked again; agreeing registers for push as WebViewActivity.initGCM does.
 */
public class DialogActivity extends CcActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setCancelable(false) stops the back key and outside touches from closing the prompt, so
		// one of the two buttons has to be pressed.
		ShowAlertDialog.showAlarmDialog(this, getString(R.string.push_confirm_title), getString(R.string.push_confirm_message))
				.setPositiveButton(getString(R.string.ok), mOnClickListener)
				.setNegativeButton(getString(R.string.cancel), mOnClickListener)
				.setCancelable(false)
				.show();
	}

	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button counts as consent, and any other button value is stored as
			// a refusal.
			boolean agree = which == DialogInterface.BUTTON_POSITIVE;
			CcPreferences.put(AppInfo.PREF_APP_PUSH, agree);
			CcPreferences.put(AppInfo.PREF_IS_PUSH_CONFIRM, false);
			if (agree) {
				// The type is stored before reg is called, which is the same order the push tests
				// use.
				GCMIntentService.setRegType(DialogActivity.this, GCMIntentService.TYPE_START);
				GCMManager.reg(DialogActivity.this);

				Intent intent = new Intent(DialogActivity.this, GCMAlarmReceiver.class);
				// The action is the package name plus ".ALARM_REGISTER". GCMAlarmReceiver answers
				// it by scheduling a repeating alarm, which PushTest finds to be hourly.
				intent.setAction(getPackageName() + ".ALARM_REGISTER");
				sendBroadcast(intent);
			}
			finish();
		}
	};
}
