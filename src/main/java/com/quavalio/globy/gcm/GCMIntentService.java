/*
 * Handles GCM messages and registration results. Each message becomes a notification, plus a
 * PushDialogActivity started with the same extras. After registration, the token is posted to the
 * push-agree endpoint with device and site data. The stored registration type decides whether an
 * unchanged token still counts as accepted, and it is reset to OTHER once the result is sent.
 */
package com.quavalio.globy.gcm;

import android.content.Context;
import android.content.Intent;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.gcm.CcGcmBaseIntentService;
import com.zendelio.module.manager.CcNotificationBuilder;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcDeviceUtils;
import com.quavalio.globy.R;
import com.quavalio.globy.ui.PushDialogActivity;
import com.quavalio.globy.ui.WebViewActivity;
import com.quavalio.globy.util.AppInfo;
import com.quavalio.globy.util.DeviceUtil;
import com.quavalio.globy.util.TextFileReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends CcGcmBaseIntentService {
    public static final String PUSH_FIRST_SEND = "PUSH_FIRST_SEND";
    
    @Override
    protected void onMessage(Context context, Intent intent) {

        // Below Froyo nothing is shown or started for a message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

            CcNotificationBuilder notification = new CcNotificationBuilder(getNotificationTitle(intent), getNotificationContent(intent));
            if (getNotificationIcon(intent) != 0)
                notification.setIcon(getNotificationIcon(intent));
            notification.setLedOn(true);
            notification.setOverwrite(!isMessageOverwrite());
            notification.setIntent(getNotificationIntent(context, intent));

            // A null or empty image URL keeps the notification in plain style; otherwise the image
            // is downloaded synchronously on this thread before the notification is shown.
            if (getNotificationImageUrl(intent) == null || getNotificationImageUrl(intent).equals("")) {
                notification.setUseBigStyle(false);
            } else {
                notification.setUseBigPicture(CcVolley.img().requestSync(getNotificationImageUrl(intent)));
            }

            notification.show();
            
            CcDeviceUtils.wakeScreenLock(5000);
            // Show the push message as a dialog on top of the current screen
            Intent dialogIntent = new Intent(context, PushDialogActivity.class);
            // Passes the dialog the same message extras the notification was built from.
            dialogIntent.putExtras(intent.getExtras());
            // NEW_TASK is required because the activity is started from a service context.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(dialogIntent);
        }

    }

    @Override
    protected boolean useNotification(Intent intent) {
        return true;
    }


    @Override
    protected String getNotificationTitle(Intent intent) {
        // Prefers the data.-prefixed extra and falls back to the plain key; the content and image
        // URL getters below follow the same rule.
        return intent.hasExtra("data.title") ? intent.getStringExtra("data.title") : intent.getStringExtra("title");
    }

    @Override
    protected String getNotificationContent(Intent intent) {
        return intent.hasExtra("data.content") ? intent.getStringExtra("data.content") : intent.getStringExtra("content");
    }

    @Override
    protected String getNotificationImageUrl(Intent intent) {
        return intent.hasExtra("data.img_file") ? intent.getStringExtra("data.img_file") : intent.getStringExtra("img_file");
    }

    @Override
    protected Intent getNotificationIntent(Context context, Intent intent) {
        Intent returnIntent = new Intent(context, WebViewActivity.class);
        returnIntent.putExtra("IS_PUSH_CLICK", true);
        return returnIntent;
    }

    /**
     * Counts the reply as success only when it looks like a JSON object whose result field is
     * true: {"result":true} gives true, while {"result":false}, ok or null give false, and a parse
     * error is logged and gives false.
     */
    protected boolean checkResult(String result) {
        JSONObject jobj;
        boolean isReg = false;
        if (result == null || !result.startsWith("{") || !result.endsWith("}"))
            return false;

        try {
            jobj = new JSONObject(result);

            if (result != null && jobj.has("result") && jobj.getBoolean("result")) {
                isReg = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return isReg;
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        boolean isSucces = true;
        String beforeRegId = CcPreferences.getString(REG_ID_PREF);
        // A non-empty token is accepted when it differs from the stored one, or when the type is
        // START so a start-up registration resends even an unchanged token; an ALARM or OTHER run
        // with the same token is reported as not accepted and logged with its type and time.
        if (regId != null && !regId.equals("") && (!regId.equals(beforeRegId) || getRegType(context).equals(TYPE_START))) {
            super.onRegistered(context, regId);
            CcPreferences.put(REG_ID_PREF, regId);
        } else {
            isSucces = false;
            CcLog.d("@ regid send server interrupt - " + getRegType(context) + " " + getRegTime(context));
        }

        // The server is told in every case, with isSucces saying whether the token was accepted;
        // the type then drops back to OTHER so the next callback is not taken for a start or alarm
        // run.
        requestServer(context, regId, isSucces);
        setRegType(context, TYPE_OTHER);
    }

    private static final String REG_ID_PREF = "reg_id_pref";
    private static final String REG_TYPE_PREF = "reg_type_pref";
    private static final String REG_TIME_PREF = "reg_time_pref";
    public static final String TYPE_OTHER = "OTHER";
    public static final String TYPE_START = "START";
    public static final String TYPE_ALARM = "ALARM";
    public static final String GCM_RELOAD_KEY = "GCM_RELOAD_KEY";

    public static void setRegType(Context context, String type) {
        CcPreferences.put(REG_TYPE_PREF, type);
        // Any type other than OTHER also stores the current local time in yyyy.MM.dd HH:mm:ss
        // form, which onRegistered logs when it rejects a token; OTHER clears the time.
        if (!TYPE_OTHER.equals(type)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String strTime = sdf.format(new Date(Calendar.getInstance().getTimeInMillis()));
            CcPreferences.put(REG_TIME_PREF, strTime);
        } else {
            CcPreferences.put(REG_TIME_PREF, "");
        }
    }

    public static String getRegType(Context context) {
        return CcPreferences.getString(REG_TYPE_PREF, TYPE_OTHER);
    }

    public static String getRegTime(Context context) {
        return CcPreferences.getString(REG_TIME_PREF);
    }

    /**
     * Reads the raw site_no resource byte by byte, decodes it as UTF-8 and trims whitespace; if
     * reading fails before decoding, the error is logged and an empty string is returned.
     */
    protected String getAppID() {
        String siteNo = "";
        InputStream inputStream = getResources().openRawResource(R.raw.site_no);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // read data
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            siteNo = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return siteNo.trim();
    }

    public void requestServer(final Context context, final String regId, final boolean isReg) {
        CcVolley.post()
            .put("device_id", DeviceUtil.getDeviceId(context))
            .put("site_no", TextFileReader.getSiteNumber(context).trim())
            .put("site_no", getAppID())
            .put("os", "Android")
            .put("device_id", DeviceUtil.getDeviceId(context))
            .put("token", regId)
            .put("alert_set", CcPreferences.getString(PUSH_FIRST_SEND))
            .request(AppInfo.APP_PUSH_AGREE, new CcVolleyRequestListener<String>() {
                
                @Override
                public void onResponse(String response) {
                    // A failed or unparseable reply leaves the push preference untouched.
                    if (!checkResult(response))
                        return;
                    
                    // When the token was not accepted, a successful reply turns the push
                    // preference off, which makes GCMManager.reg return early on later calls.
                    if (!isReg) {
                        GCMManager.setUse(context, isReg);
                    }
                }

            });
    }
}
