/*
 * Keeps GCM registration refreshed on an hourly alarm. A register broadcast or boot schedules a
 * repeating alarm that broadcasts back to this same receiver. Each alarm broadcast marks the
 * registration type as ALARM and asks GCMManager to register again.
 */
package com.quavalio.globy.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zendelio.module.app.CcLog;

public class GCMAlarmReceiver extends BroadcastReceiver {
	
    String REQUEST_ACTION = "", REGISTER_ACTION = "";
    /**
     * Used by both the lookup and the creation of the PendingIntent, so both refer to the same
     * alarm.
     */
    public final int REQUEST_CODE = 53719147;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Action names are built from the package name here, so both fields hold empty strings
        // until onReceive runs.
        REQUEST_ACTION = context.getPackageName() + ".GCM_REQUEST";
        REGISTER_ACTION = context.getPackageName() + ".ALARM_REGISTER";
        
        if (intent.getAction().equals(REGISTER_ACTION) || intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            CcLog.d("@ GCMAlarmReceiver ALARM_SETTING_ACTION");
            Intent alarmIntent = new Intent(context, this.getClass());
            alarmIntent.setAction(REQUEST_ACTION);
            
            // With FLAG_NO_CREATE the lookup returns null when no matching PendingIntent exists,
            // so a repeated register or boot broadcast does not stack another alarm.
            if (PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null) {
                CcLog.d("@ GCMAlarmReceiver already active");
            } else {
                PendingIntent pIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // First fires an hour from now, then about hourly; ELAPSED_REALTIME does not wake
                // a sleeping device.
                mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pIntent);
            }
        } else if (intent.getAction().equals(REQUEST_ACTION)) {
            CcLog.d("@ GCMAlarmReceiver ALARM_EXECUTE_ACTION");
            GCMIntentService.setRegType(context, GCMIntentService.TYPE_ALARM);
            GCMManager.reg(context);
        }
    }
}
