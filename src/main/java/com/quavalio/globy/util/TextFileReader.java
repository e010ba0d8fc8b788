/*
 * Reads the raw resource site_no into memory and returns it as trimmed UTF-8 text.
 */
package com.quavalio.globy.util;

import android.content.Context;

import com.quavalio.globy.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextFileReader {

	/**
	 * The site number kept in res/raw/site_no, trimmed; an unreadable resource gives "".
	 */
	public static String getSiteNumber(Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = context.getResources().openRawResource(R.raw.site_no)) {
			byte[] buffer = new byte[256];
			int count;
			// read returns -1 at the end of the stream, and each chunk of up to 256 bytes is
			// appended, so a resource of any length is read whole.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// trim drops a trailing newline or spaces left in the resource.
			return new String(out.toByteArray(), "UTF-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
