package com.zendelio.module.app.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.zendelio.module.app.CcApplication;

public class CcStringResolver {
	@Nullable
	public final static String get(String appId, String id) {
		String data = null;
		Uri uri = Uri.parse(CcStringProvider.CONTENT_SCHEME + "://" + CcStringProvider.AUTHORITY + "/" + appId + "/" + id);
		ContentResolver contentResolver = CcApplication.getInstance().getContentResolver();
		Cursor cursor = contentResolver.query(uri, null, null, null, null);

		// A null or empty cursor leaves the result null; any non-null cursor is closed either way.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			data = cursor.getString(cursor.getColumnIndex(CcStringProvider.DATA));
		}
		if (cursor != null) cursor.close();

		return data;
	}
}
