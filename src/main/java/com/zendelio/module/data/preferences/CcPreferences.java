/*
 * Static wrapper around one shared SharedPreferences instance. On first use it lazily takes the
 * default preferences of the application singleton, unless setPreferences has already put one in
 * place. Every read goes through getPreferences and falls back to a fixed value when the key is
 * absent: an empty string, zero or false. Every write opens a fresh editor, commits synchronously
 * and returns commit's success flag. Because the instance is a static field, swapping it through
 * setPreferences changes the store used by every later caller.
 */
package com.zendelio.module.data.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendelio.module.app.CcApplication;

/**
 * PreferenceManager처리
 */
public class CcPreferences {
    
    /**
     * Cached store shared by all callers; it stays null until the first access or an explicit
     * setPreferences.
     */
    static private SharedPreferences mSharedPreferences;
    
    private static SharedPreferences getPreferences() {
        // The first call resolves the default preferences from the application instance, and later
        // calls reuse the cached object.
        if( mSharedPreferences == null ) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences( CcApplication.getInstance() );
        }
        return mSharedPreferences;
    }
    
    private static SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }
    
    /**
     * 프리퍼런스를 바꿉니다
     *
     * @param sharedPreferences 쉐어드 프리퍼런스 객체
     */
    public static void setPreferences( SharedPreferences sharedPreferences ) {
        // Passing null clears the cache, so the next access falls back to the default preferences
        // again.
        mSharedPreferences = sharedPreferences;
    }
    
    public static boolean has( String key ) {
        return getPreferences().contains( key );
    }
    
    public static String getString( String key ) {
        // An absent key and a stored empty string both come back as "", so use has when the
        // difference matters.
        return getPreferences().getString( key, "" );
    }
    
    public static String getString( String key, String defaultValue ) {
        return getPreferences().getString( key, defaultValue );
    }
    
    public static int getInt( String key ) {
        return getPreferences().getInt( key, 0 );
    }
    
    public static int getInt( String key, int defaultValue ) {
        return getPreferences().getInt( key, defaultValue );
    }
    
    public static long getLong( String key ) {
        return getPreferences().getLong( key, 0 );
    }
    
    /**
     * The default is taken as an int and widened to long, so a default outside the int range can't
     * be passed here.
     */
    public static long getLong( String key, int defaultValue ) {
        return getPreferences().getLong( key, defaultValue );
    }
    
    public static float getFloat( String key ) {
        return getPreferences().getFloat( key, 0 );
    }
    
    /**
     * The default is an int widened to float, so a fractional default such as 0.5 can't be given
     * through this overload.
     */
    public static float getFloat( String key, int defaultValue ) {
        return getPreferences().getFloat( key, defaultValue );
    }
    
    public static boolean getBoolean( String key ) {
        return getPreferences().getBoolean( key, false );
    }
    
    public static boolean getBoolean( String key, boolean defaultValue ) {
        return getPreferences().getBoolean( key, defaultValue );
    }
    
    
    public static boolean put( String key, String value ) {
        // Each put builds its own editor and commits synchronously, so every call is a separate
        // disk write whose boolean result reports success.
        return getPreferencesEditor().putString( key, value ).commit();
    }
    
    public static boolean put( String key, int value ) {
        return getPreferencesEditor().putInt( key, value ).commit();
    }
    
    public static boolean put( String key, long value ) {
        return getPreferencesEditor().putLong( key, value ).commit();
    }
    
    public static boolean put( String key, float value ) {
        return getPreferencesEditor().putFloat( key, value ).commit();
    }
    
    public static boolean put( String key, boolean value ) {
        return getPreferencesEditor().putBoolean( key, value ).commit();
    }
    
    public static boolean remove( String key ) {
        // Removing a key that was never stored still commits and returns the commit result.
        return getPreferencesEditor().remove( key ).commit();
    }
    
    
}
