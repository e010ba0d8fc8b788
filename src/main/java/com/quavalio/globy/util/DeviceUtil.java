/*
 * Static helpers that report device and app facts: OS version, a persistent device identifier,
 * install state, version name and code, time-zone offset, language and signing-key hash, plus
 * home-screen shortcut creation. getDeviceId stores the id produced by getNewDeviceId in
 * preferences under one key, so the derivation runs only while that stored value is empty. Package
 * lookup failures fall back to fixed values rather than propagating.
 */
package com.quavalio.globy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcDeviceUtils;
import com.quavalio.globy.Application;
import com.quavalio.globy.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtil {
	
	private final static String DEVICE_ID = "zendelio_device_id";
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		String deviceId = CcPreferences.getString(DEVICE_ID);
		// Generation runs only when the stored string is empty; a non-empty stored value is
		// returned unchanged.
		if (deviceId.equals("")) {
			deviceId = getNewDeviceId(context);
			if(deviceId.equals("02:00:00:00:00:00")){
				deviceId = getNewDeviceId(context);
			}
			// Storing the id keeps it stable across calls, which matters most when getNewDeviceId
			// falls back to a random UUID.
			CcPreferences.put(DEVICE_ID, deviceId);
		}
		return deviceId;
	}

	public static String getNewDeviceId(Context context) {
		final String androidId = CcDeviceUtils.getAndroidId();
		UUID uuid = null;
		try {
			// This Android ID is shared by many devices, so fall back to the IMEI or a random UUID
			if (!"9774d56d682e549c".equals(androidId)) {
				// nameUUIDFromBytes gives a name-based UUID, so the same Android ID always maps to
				// the same id string.
				uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
			} else {
				final String deviceId = CcDeviceUtils.getImei();
				// With no IMEI the result is random, so it stays stable only because getDeviceId
				// stores it.
				uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return uuid.toString();
	}
	
	public static boolean isFirstInstall(Context context){
		try {
			PackageInfo myPackageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Equal timestamps mean the package has not been updated since install; any update
			// makes this false.
			if (myPackageInfo.firstInstallTime == myPackageInfo.lastUpdateTime) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getAppVersionName(Context context) {
		String versionName = "1.0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	public static String getAppVersionCode(Context context) {
		String versionCode = "0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	public static void createShortCut(Context context){
		Intent i = CcAppUtils.getLaunchIntentForPackage(context.getPackageName());
		// The app's own label resource becomes the shortcut name.
		CcAppUtils.installShortcut(context.getString(context.getApplicationInfo().labelRes), i,
				R.drawable.app_icon);
	}
	
	public static String getGMT() {
	    TimeZone tz = TimeZone.getDefault();
	    Calendar cal = GregorianCalendar.getInstance(tz);
	    // getOffset includes daylight saving at the current instant, not just the zone's raw
	    // offset.
	    int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

	    // Integer division truncates toward zero, so hours and minutes share the sign; e.g.
	    // -12600000 ms gives hours -3 and minutes -210 % 60 = -30, formatted as "03:30", then
	    // "-03:30".
	    String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
	    offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
	    return offset;
	}
	
	public static String getLanguage(Context context){
		return context.getResources().getConfiguration().locale.getLanguage();
	}
	
	public static String getAppKeyHash() {
	    // Returns the Base64 SHA key hash of the first signature
	    try {
	        Context context = Application.getInstance();
	        PackageInfo info = Application.getInstance().getPackageManager().getPackageInfo(
	                context.getPackageName(), PackageManager.GET_SIGNATURES);
	        // An empty signature array skips the loop and reaches the fallback string.
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            // Base64.DEFAULT appends a trailing newline to the encoded text.
	            return "@@@@ : " + new String(Base64.encode(md.digest(), Base64.DEFAULT));
	        }
	    } catch (Exception e) {
	        Log.e("name not found", e.toString());
	    }
	    return "HashKey : x";
	}
}
