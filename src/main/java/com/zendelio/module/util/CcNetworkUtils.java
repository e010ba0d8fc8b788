/*
 * Reads the active network from the application's ConnectivityManager to tell whether the device
 * is online and on what kind of link. It also offers helpers that percent-encode text and give URL
 * strings an http scheme. getNetworkInfo is the single source for isAvailable and getNetworkType,
 * and it calls validatePermission for ACCESS_NETWORK_STATE first.
 */
package com.zendelio.module.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.URLUtil;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CcNetworkUtils {
	/**
	 * Return values of getNetworkType.
	 */
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1; 
	public static final int TYPE_MOBILE_3G = 2;
	public static final int TYPE_LTE = 3;
	
	private static NetworkInfo getNetworkInfo(){
		CcAppUtils.validatePermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
		
		ConnectivityManager cm = (ConnectivityManager) CcApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isAvailable(){
		NetworkInfo info = getNetworkInfo();
		// With no active network, info is null and the result is false.
		if(info != null && info.isConnected() && info.isAvailable()) return true;
		return false;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static int getNetworkType(){
		int status = TYPE_NOT_CONNECTED;

		NetworkInfo netInfo = getNetworkInfo();
		if(netInfo != null)
		{
			// Only Wi-Fi and mobile types are mapped; any other type stays TYPE_NOT_CONNECTED. A
			// mobile subtype named LTE, in any letter case, gives TYPE_LTE, and every other mobile
			// subtype counts as TYPE_MOBILE_3G.
			if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				status = TYPE_WIFI;
			else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				status = netInfo.getSubtypeName().equalsIgnoreCase("LTE") ? TYPE_LTE :  TYPE_MOBILE_3G;
		}

		return status;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static String encodeUrl(String value){
		try {
			// Form-style UTF-8 encoding, so a space becomes +. If the exception is caught, the
			// input is returned unchanged.
			value = URLEncoder.encode(value,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
	

	
	// 한글 UTF-8 encoding
	public static String encodeUrlHangul(String str) {
		if (str != null) {
			// Only Hangul jamo and syllables are encoded; all other characters stay as they are.
			// Each match replaces every occurrence of that character, so 가 becomes %EA%B0%80
			// wherever it appears. Null comes back as null.
			Pattern pattern = Pattern.compile("[\\u3131-\\u314e\\u314f-\\u3163\\uac00-\\ud7a3]");
			Matcher mc = pattern.matcher(str);
			while (mc.find()) {
				try {
					String kor = mc.group();
					str = str.replace(kor, URLEncoder.encode(kor, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					CcLog.printStackTrace(e);
				}
			}
		}
		return str;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static Uri parseUri(String uriString){
		return Uri.parse(URLUtil.isNetworkUrl(uriString) ? uriString : "http://" + uriString);
	}

	public static String parseUriString(String uriString){
		return URLUtil.isNetworkUrl(uriString) ? uriString : "http://" + uriString;
	}
}
