/*
 * Checks a remote status endpoint for a newer app version and acts on the answer. init resolves a
 * persisted device id, builds a GET query from the app id, that id and the device model, and sends
 * it through the shared CcVolley wrapper. The response handler compares the installed version with
 * the served latest (ver) and minimum (mver) versions. It shows a toast, notifies an optional
 * listener and, when the mver check also passes, calls startPlaystore and finishes the activity.
 * getNewVersion reads back the latest version that the last response stored.
 */
package com.zendelio.module.app;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.zendelio.module.R;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcJsonSelector;
import com.zendelio.module.net.volley.CcVolley;
import com.zendelio.module.net.volley.CcVolleyRequestListener;
import com.zendelio.module.util.CcAppUtils;
import com.zendelio.module.util.CcDeviceUtils;
import com.zendelio.module.util.CcUtils;

public class CcKoapp {
    static final String                 LOG_URL = "http://appupdate.example/mobile/status.html";
    /**
     * Preference key for the cached device id; an empty stored value is treated as not yet
     * resolved.
     */
    static final String                 CC_KOAPP_ID = "cc_koapp_id";
    static final String                 CC_KOAPP_NEW_VER = "cc_koapp_new_ver";
    /**
     * Preference key for the legacy MAC-based id, stored with its MAC_ prefix already applied.
     */
    static final String                 MAC_ADDRESS_PREF = "MAC_ADDRESS_PREF";
    public static final String          AD_DEVICE_ID = "ad_device_id";

    // 업데이트 체크 요청
    public static void init(final Activity activity, final String appId) {
        init(activity, appId, null);
    }

    public static void init(final Activity activity, final String appId, final CcVersionListener listener) {
        CcAppUtils.validatePermission(Manifest.permission.ACCESS_WIFI_STATE);
        CcAppUtils.validatePermission(Manifest.permission.READ_PHONE_STATE);

        // getDeviceId runs here on the calling thread, so the id is resolved and cached before the
        // request is sent.
        String url = String.format("%s?app=%s&id=%s&model=%s", LOG_URL, appId, getDeviceId(), Build.MODEL);

        CcVolley.get().request(url, new CcVolleyRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                CcJsonSelector jsonSelector = new CcJsonSelector(response);
                String appVer = CcAppUtils.getVersion();
                String newVer = jsonSelector.getString("ver");
                String minVer = jsonSelector.getString("mver");

                // The toast, the listener and any forced update all happen only when ver is newer;
                // otherwise the response just refreshes the stored version.
                if(CcAppUtils.isAvailableUpdate(appVer, newVer)) {
                    String msg = String.format("%s(v%s)", CcApplication.getInstance().getString(R.string.cc_version_update_msg), newVer);
                    CcUtils.toast(msg);

                    // Uses the same comparison against mver, so requireUpdate is true only when
                    // isAvailableUpdate also holds for the minimum version.
                    boolean requireUpdate = CcAppUtils.isAvailableUpdate(appVer, minVer);
                    if(listener != null)
                        listener.onUpdate(appVer, newVer, requireUpdate);

                    // With a null activity the listener is still notified, but the store is not
                    // opened and nothing is finished.
                    if(requireUpdate && activity != null) {
                        // 플레이스토어로 이동
                        CcAppUtils.startPlaystore();
                        // 앱 종료
                        activity.finish();
                    }
                }
                // Stored outside the update branch, so getNewVersion reflects the last response
                // even when no update was offered.
                CcPreferences.put(CC_KOAPP_NEW_VER, newVer);
            }
        });
    }

    public static String getNewVersion() {
        return CcPreferences.getString(CC_KOAPP_NEW_VER);
    }

    /**
     * Resolves the id once and caches it under CC_KOAPP_ID. Fresh installs use
     * CcDeviceUtils.getDeviceId. Other installs first try getOldDeviceId and fall back to
     * CcDeviceUtils.getDeviceId when that legacy id is null or equals the fixed MAC string checked
     * below.
     */
    static String getDeviceId() {
        String deviceId = CcPreferences.getString(CC_KOAPP_ID);

        if(deviceId.equals("")) {
            // 설치된 적 없다면 새로운 방식으로 획득
            if(CcAppUtils.isFirstInstall()) {
                deviceId = CcDeviceUtils.getDeviceId();
            }
            // 설치된 적 있다면 기존 방식으로 획득하고 실패시 새로운 방식으로 획득
            else {
                deviceId = getOldDeviceId();

                // 맥어드레스 획득이 안되면
                if(deviceId == null || deviceId.equals("02:00:00:00:00:00"))
                    deviceId = CcDeviceUtils.getDeviceId();
            }

            // Written once here, so every later call returns the cached value without querying the
            // device again.
            CcPreferences.put(CC_KOAPP_ID, deviceId);
        }

        return deviceId;
    }

    /**
     * Legacy id: the IMEI prefixed with IMEI_, or else a MAC prefixed with MAC_, which is cached
     * under MAC_ADDRESS_PREF and returned unchanged on later calls. When neither is obtained, id
     * keeps the IMEI result, which is null or empty.
     */
    @Deprecated
    static String getOldDeviceId() {
        String id = CcDeviceUtils.getImei();

        if(id != null && !id.equals("")) {
            id = "IMEI_" + id;
        }
        else {
            String savedMac = CcPreferences.getString(MAC_ADDRESS_PREF);

            // 값이 없으면
            if(savedMac.equals(""))  {
                String mac = CcDeviceUtils.getMacAddress();

                // 값이 정상적으로 가져와졌으면 + 앞에 붙이고 저장
                if(mac != null && !mac.equals("")) {
                    id = "MAC_" + mac;
                    CcPreferences.put(MAC_ADDRESS_PREF, id);
                }
            }
            else {
                id = savedMac;
            }
        }
        return id;
    }

    /**
     * Called from init's response handler, only when ver is newer than the installed version.
     */
    public interface CcVersionListener {
        void onUpdate(String appVersion, String newVersion, boolean requireUpdate);
    }
}
