/*
 * Builds GET URLs for server endpoints from AppInfo, each carrying the stored device id and a site
 * number as query parameters, and downloads an image from a URL into a Bitmap. The five URL
 * builders differ only in their base endpoint, and none of them URL-encodes the appended values.
 */
package com.quavalio.globy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * The result has the form APP_CATEGORY + "?device_id=<id>&site_no=<n>"; the first call may
	 * generate and store the device id as a side effect.
	 */
	public static String getCategory(Context context){
		return new StringBuffer()
		.append(AppInfo.APP_CATEGORY)
		.append("?device_id=")
		.append(DeviceUtil.getDeviceId(context))
		.append("&site_no=")
		.append(TextFileReader.getSiteNumber(context))
		.toString();
	}
	
	public static String getPushInfo(Context context){
		return new StringBuffer()
		.append(AppInfo.APP_PUSH)
		.append("?device_id=")
		.append(DeviceUtil.getDeviceId(context))
		.append("&site_no=")
		.append(TextFileReader.getSiteNumber(context))
		.toString();
	}
	
	public static String getOption(Context context){
		return new StringBuffer()
		.append(AppInfo.APP_OPTION)
		.append("?device_id=")
		.append(DeviceUtil.getDeviceId(context))
		.append("&site_no=")
		.append(TextFileReader.getSiteNumber(context))
		.toString();
	}
	
	public static String getBottom(Context context){
		return new StringBuffer()
		.append(AppInfo.APP_BOTTOM)
		.append("?device_id=")
		.append(DeviceUtil.getDeviceId(context))
		.append("&site_no=")
		.append(TextFileReader.getSiteNumber(context))
		.toString();
	}
	
	public static String getCloseAd(Context context){
		return new StringBuffer()
		.append(AppInfo.APP_CLOSE_AD)
		.append("?device_id=")
		.append(DeviceUtil.getDeviceId(context))
		.append("&site_no=")
		.append(TextFileReader.getSiteNumber(context))
		.toString();
	}
	
	/**
	 * Returns null when the URL is malformed, the connection fails, or the stream cannot be
	 * decoded; the finally block releases the connection in every case.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		Bitmap myBitmap = null;
		try {
			URL url = new URL(src);

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return myBitmap;
	}
	
}
