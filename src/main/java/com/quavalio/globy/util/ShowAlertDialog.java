package com.quavalio.globy.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.quavalio.globy.R;

public class ShowAlertDialog {

	/**
	 * A builder with the title and message set, not shown: the caller adds its buttons and shows
	 * it.
	 */
	public static AlertDialog.Builder showAlarmDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message);
	}

	/**
	 * A builder telling the WebViewClient error code (WebViewClient.ERROR_*), with an OK button.
	 */
	public static AlertDialog.Builder showErrorAlert(Context context, int errorCode) {
		return new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.web_load_error, errorCode))
				.setPositiveButton(context.getString(R.string.ok), null);
	}
}
