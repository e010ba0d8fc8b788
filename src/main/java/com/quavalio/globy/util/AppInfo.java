/*
 * Holds constants shared across the app: server endpoints built from one base address, string keys
 * whose values equal their own names, custom scheme URLs and a store link prefix.
 */
package com.quavalio.globy.util;

public class AppInfo {

	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Every APP_ endpoint below is concatenated from this base when the class initialises, so
	 * changing it moves all of them together.
	 */
	public static final String MAIN = "http://shop-api.example";

	/**
	 * Each path ends in a slash, and HttpUtils appends a query string starting with "?" directly
	 * after it.
	 */
	public static final String APP_INIT = MAIN + "/api/init/";
	public static final String APP_CATEGORY = MAIN + "/api/category/";
	public static final String APP_PUSH = MAIN + "/api/push/";
	public static final String APP_PUSH_AGREE = MAIN + "/api/pushalert/";
	public static final String APP_OPTION = MAIN + "/api/option/";
	public static final String APP_BOTTOM = MAIN + "/api/bottom/";
	public static final String APP_CLOSE_AD = MAIN + "/api/closead/";
	
	public static final String PREF_APP_ID = "PREF_APP_ID";
	public static final String PREF_APP_MAIN_URL = "PREF_APP_MAIN_URL";
	public static final String PREF_AD_ON = "PREF_AD_ON";
	public static final String PREF_AD_URL = "PREF_AD_URL";
	public static final String PREF_APP_PUSH = "PREF_APP_PUSH";
	public static final String PREF_IS_PUSH_CONFIRM = "PREF_IS_PUSH_CONFIRM";
	public static final String PREF_APP_SHOTCUT = "PREF_APP_SHOTCUT";

	public static final String SCHEME_HOME = "everyone://home";
	public static final String SCHEME_OPTION = "everyone://option";
	public static final String SCHEME_CATEGORY = "everyone://category";
	public static final String SCHEME_PUSH = "everyone://push";
	public static final String SCHEME_BACK = "everyone://back";
	public static final String SCHEME_FORWARD = "everyone://forward";
	public static final String SCHEME_CLOSE= "everyone://close";
	public static final String SCHEME_FACEBOOK= "https://m.facebook.com/";
	/**
	 * Unlike the other scheme entries, this holds only a scheme name, with no "://" or host.
	 */
	public static final String SCHEME_ISP = "ispmobile";
	 
	/**
	 * Appending a package name to this prefix forms a store details link, e.g. prefix +
	 * "com.example.app".
	 */
	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
}
