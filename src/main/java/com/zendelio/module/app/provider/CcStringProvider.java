package com.zendelio.module.app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.zendelio.module.manager.CcUrlParser;
import com.zendelio.module.util.CcStringUtils;

public abstract class CcStringProvider extends ContentProvider {
	public final static String DATA = "data";
	public final static String CONTENT_SCHEME = "content";
	public final static String AUTHORITY = "com.zendelio.module.provider";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;

		// 유일성을 위해 패키지명 이후의 id로만 파싱하도록 설계.
		CcUrlParser parser = new CcUrlParser(uri.toString());
		String path = parser.getPath();
		// Scheme and host must match exactly, and the path must begin with "/package/", e.g.
		// "/com.example.app/title" for the app com.example.app.
		if (parser.getScheme().equals(CONTENT_SCHEME) && parser.getHost().equals(AUTHORITY) && path.startsWith("/" + getContext().getPackageName() + "/")) {
			String id = CcStringUtils.cutString(path, "/", -1, false);
			String data = query(id);

			if (data != null) {
				cursor = new MatrixCursor(new String[] { DATA });
				cursor.addRow(new Object[] { data });
			}
		}

		// A null cursor comes back both for a foreign URI and for a null answer; CcStringResolver
		// treats both as no data.
		return cursor;
	}


	@Override
	public String getType(Uri uri) {
		return "text";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Subclasses map an id to its string, or return null when they have none.
	 */
	public abstract String query(String id);
}
