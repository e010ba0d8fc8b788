/*
 * Reads device identifiers, the phone number, storage state and ringer mode, and drives vibration
 * and screen wake locks, using system services from the CcApplication instance. getDeviceId
 * derives a UUID on its first call, saves it in CcPreferences, and returns the stored value
 * afterwards. It derives the UUID from the Android ID, else from the IMEI, else at random. One
 * static WakeLock field is shared by wakeScreenLock and releaseScreenLock, so the release acts on
 * the lock the last wake call created.
 */
package com.zendelio.module.util;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.data.preferences.CcPreferences;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class CcDeviceUtils
{
	/*
	 * IMEI 
	*/
	@Deprecated public static String getImei()
	{
		final TelephonyManager telephony = ( TelephonyManager ) CcApplication.getInstance( ).getSystemService( Context.TELEPHONY_SERVICE );
		return telephony.getDeviceId( );
	}

	/*
	 * MAC address
	 */
	@Deprecated public static String getMacAddress( )
	{
		CcAppUtils.validatePermission( Manifest.permission.ACCESS_WIFI_STATE );

		final WifiManager wifiManager = ( WifiManager ) CcApplication.getInstance( ).getSystemService( Context.WIFI_SERVICE );
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo( );
		
		return wifiInfo != null ? wifiInfo.getMacAddress( ) : null;
	}

	/*
	 * Android ID
	 */

	@Deprecated public static String getAndroidId( )
	{
		return Settings.Secure.getString( CcApplication.getInstance( ).getContentResolver( ), Settings.Secure.ANDROID_ID );
	}

	/*
	 * Device ID
	 */
	private static final String CC_ANDROID_ID = "cc_android_id";

	public static String getDeviceId( )
	{
		String deviceId = CcPreferences.getString(CC_ANDROID_ID);

		// An empty stored string means no ID has been saved yet. A stored value is parsed and
		// reformatted, and UUID.fromString throws IllegalArgumentException if the value is not in
		// UUID form.
		if ( deviceId.equals("") == false )
		{ 
			deviceId = UUID.fromString( deviceId ).toString( ); 
		}
		else
		{
			final String ANDROID_ID_BUG = "9774d56d682e549c"; // known invalid ANDROID_ID value
			
			final String androidId = getAndroidId();
			
			final UUID uuid;
			try 
			{
				// nameUUIDFromBytes returns the same UUID for the same bytes, so a derived ID is
				// repeatable. Only the random fallback differs each time it is generated.
				if ( ANDROID_ID_BUG.equals(androidId) == false )
				{
					uuid = java.util.UUID.nameUUIDFromBytes( androidId.getBytes( "utf8" ));
				}
				else
				{
					final String imei = getImei();
					
					if ( imei != null )
					{
						uuid = java.util.UUID.nameUUIDFromBytes( imei.getBytes( "utf8" ));
					}
					else
					{
						uuid = java.util.UUID.randomUUID();
					}
				}
			} 
			catch ( UnsupportedEncodingException e ) 
			{ 
				throw new RuntimeException( e ); // impossible
			}

			// Once saved, the ID is returned by every later call through the first branch.
			CcPreferences.put( CC_ANDROID_ID, uuid.toString() );

			deviceId = uuid.toString( );
		}

		return deviceId;
	}

	public static String getDeviceId( String deviceId )
	{
		// The given ID is kept unless it is null, empty, or one of two fixed rejected values. In
		// those cases the ID from getDeviceId() is returned instead.
		final boolean isBadDeviceId = deviceId == null || deviceId.equals( "" ) == true || deviceId.equals( "9774d56d682e549c" ) == true || deviceId.equals( "02:00:00:00:00:00" ) == true;
		return isBadDeviceId == false ? deviceId : getDeviceId( );
	}

	/**
	 * 현재 폰의 번호를 리턴하는 함수 (국가코드 떼고)
	 */
	public static String getPhoneNumber( )
	{
		return getPhoneNumber( true );
	}

	/**
	 * 현재 폰의 번호를 리턴하는 함수
	 * @param removeCountryCode : 국가코드를 제거할 것인가.
	 */
	public static String getPhoneNumber( boolean removeCountryCode )
	{
		TelephonyManager telephonyManager = (TelephonyManager)CcApplication.getInstance( ).getSystemService( Context.TELEPHONY_SERVICE );
		String phoneNumber = telephonyManager.getLine1Number();
		
		if ( phoneNumber == null )
		{
			phoneNumber = null;
		}
		else
		{
			if ( removeCountryCode == false )
			{
				// nothing
			}
			else
			{
				// Example: "+821012345678" loses the "+", then its "82" is replaced by "0", giving
				// "01012345678". Numbers with neither prefix are returned unchanged apart from the
				// "+".
				if ( phoneNumber.startsWith( "+" ) == true )
				{
					phoneNumber = phoneNumber.substring( 1 );
				}
				
				if ( phoneNumber.startsWith( "821" ) == true )
				{
					phoneNumber = "0" + phoneNumber.substring( 2 );
				}
				else if ( phoneNumber.startsWith( "82" ) == true )
				{
					phoneNumber = phoneNumber.substring( 2 );
				}
			}
		}
		
		return phoneNumber;
	}
	
	/*
	 * SD Card
	 */
	public static boolean hasSdCard()
	{
		// Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
		return Environment.getExternalStorageState().contentEquals( Environment.MEDIA_MOUNTED );
	}
	
	/*
	 * Vibrate
	*/
	public static void vibrate()
	{
		vibrate( 1000 );
	}
	
	/**
	 * millis is in milliseconds, and the no-argument form passes 1000.
	 */
	public static void vibrate( final int millis )
	{
		Vibrator vibe = (Vibrator) CcApplication.getInstance( ).getSystemService( Context.VIBRATOR_SERVICE );
		vibe.vibrate( millis );
	}

	//-----
	private static int getRingerMode( )
	{
		final AudioManager audioManager = (AudioManager) CcApplication.getInstance( ).getSystemService( Context.AUDIO_SERVICE );
		return audioManager.getRingerMode( );
	}
	
	public static boolean isRinger( )
	{
		// Each of the three ringer checks fetches the current mode anew, so the result always
		// reflects the mode at the time of the call.
		return getRingerMode( ) == AudioManager.RINGER_MODE_NORMAL;
	}
	
	public static boolean isVibrate( )
	{
		return getRingerMode( ) == AudioManager.RINGER_MODE_VIBRATE;
	}
	
	public static boolean isSilent( )
	{
		return getRingerMode( ) == AudioManager.RINGER_MODE_SILENT;
	}
	
	/*
	 * Wake Screen
	 */
	private static PowerManager.WakeLock mWakelock;
	
	public static void wakeScreenLock( )
	{
		wakeScreenLock( 0 );
	}
	
	public static void wakeScreenLock( final int millis )
	{
		CcAppUtils.validatePermission( Manifest.permission.WAKE_LOCK );

		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
		// ON_AFTER_RELEASE keeps it on briefly after release.
		final int wakeMode = PowerManager.ACQUIRE_CAUSES_WAKEUP | 
				PowerManager.FULL_WAKE_LOCK | 
				PowerManager.ON_AFTER_RELEASE;

		PowerManager pm = ( PowerManager ) CcApplication.getInstance( ).getSystemService( Context.POWER_SERVICE );
		// A lock still held from an earlier call is released before its only reference is replaced.
		if ( mWakelock != null && mWakelock.isHeld( ) ) mWakelock.release( );
		mWakelock = pm.newWakeLock( wakeMode, "ScreenLockTag" );
		
		// A positive millis gives a timed lock that releases itself. Zero or a negative value
		// holds the lock until releaseScreenLock is called.
		if ( millis > 0 )
		{
			mWakelock.acquire( millis );
		}
		else
		{
			mWakelock.acquire( );
		}
	}
	
	public static void releaseScreenLock( )
	{
		CcAppUtils.validatePermission( Manifest.permission.WAKE_LOCK );

		// Only a held lock is released and cleared. An expired timed lock stays referenced until
		// the next wakeScreenLock call replaces it.
		if ( mWakelock != null && mWakelock.isHeld( ))
		{
			mWakelock.release( );
			mWakelock = null;
		}
	}
}
