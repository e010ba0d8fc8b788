/*
 * Lets the user choose the sound for push alerts and plays a preview of a choice. getList builds
 * the choices, play previews one, and setUri stores the chosen id and name in CcPreferences. Three
 * special ids, MUTE, VIBRATE and DEFAULT, stand for silence, vibration and the system's default
 * notification sound. Any other id is read as a row id of the internal audio media table. getUriId
 * and getName read back what setUri stored, and fall back to DEFAULT and its label when nothing
 * has been stored.
 */
package com.zendelio.module.manager.old;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zendelio.module.R;
import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.util.CcDeviceUtils;

import java.util.ArrayList;

public class AlarmSoundManager {

    /**
     * These special ids share one int space with media row ids. play tests for MUTE and VIBRATE,
     * and getUri tests for DEFAULT, before an id is treated as a media row.
     */
    public final static int MUTE = 9999;
    public final static int VIBRATE = 9998;
    public final static int DEFAULT = 9997;

    private final String PUSH_SOUND_URI_ID_PREF = "PUSH_SOUND_URI_ID_PREF";
    private final String PUSH_SOUND_NAME_PREF = "PUSH_SOUND_NAME_PREF";
    private final String ID = MediaStore.Audio.Media._ID;
    private final String TITLE = MediaStore.Audio.Media.TITLE;

    Context mContext;

    public AlarmSoundManager(Context context) {

        mContext = context;
    }

    public ArrayList<AlarmItem> getList() {

        ArrayList<AlarmItem> items = new ArrayList<AlarmItem>();

        // The three special choices always come first, so the list is never empty even when no
        // notification sounds are found.
        AlarmItem mute = new AlarmItem(MUTE, mContext.getString(R.string.cc_alarm_mute));
        AlarmItem vibrate = new AlarmItem(VIBRATE, mContext.getString(R.string.cc_alarm_vibrate));
        AlarmItem sound_default = new AlarmItem(DEFAULT, mContext.getString(R.string.cc_alarm_default));

        items.add(mute);
        items.add(vibrate);
        items.add(sound_default);

        RingtoneManager ringtoneMgr = new RingtoneManager(mContext);
        ringtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor cursor = ringtoneMgr.getCursor();

        // moveToFirst puts the cursor on row 0, and the loop advances once for each of getCount
        // rows, so an empty cursor adds nothing.
        cursor.moveToFirst();
        int cnt = cursor.getCount();

        for (int i = 0; i < cnt; i++) {
            // Each row supplies its media _ID and TITLE, and getUri later appends that id to the
            // internal audio content Uri.
            int id = cursor.getInt(cursor.getColumnIndex(ID));
            String title = cursor.getString(cursor.getColumnIndex(TITLE));

            AlarmItem item = new AlarmItem(id, title);
            items.add(item);

            cursor.moveToNext();
        }
        cursor.close();

        return items;
    }

    public int getUriId() {
        return CcPreferences.getInt(PUSH_SOUND_URI_ID_PREF, DEFAULT);
    }

    public String getName() {
        return CcPreferences.getString(PUSH_SOUND_NAME_PREF, mContext.getString(R.string.cc_alarm_default));
    }

    public Uri getUri() {

        return getUri(getUriId());
    }

    private Uri getUri(int uriId) {

        Uri uri;

        // DEFAULT resolves to whatever sound the system currently uses as its notification
        // default. Any other id, for example 42, becomes INTERNAL_CONTENT_URI followed by "/42".
        if (uriId == DEFAULT) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION);
        } else {
            uri = Uri.parse(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + uriId);
        }

        return uri;
    }

    public void play(int id) {

        // MUTE plays nothing and VIBRATE vibrates instead of playing a sound. Every other id,
        // DEFAULT included, is turned into a Uri and played.
        if (id == VIBRATE) {
            CcDeviceUtils.vibrate();
        } else if (id != MUTE) {
            Uri uri = getUri(id);
            Ringtone rt = RingtoneManager.getRingtone(mContext, uri);

            // getRingtone returns null when no ringtone can be made for the Uri, so a toast
            // reports the failure instead.
            if (rt != null) {
                rt.play();
            } else {
                Toast.makeText(mContext, R.string.cc_execute_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setUri(int id, String name) {

        setUri(id, name, true);
    }

    /**
     * The preview plays before the choice is saved. The id and the name are stored as two separate
     * preferences, so callers must pass a name that matches the id for getName to show the right
     * label.
     */
    public void setUri(int id, String name, boolean isPlay) {

        if (isPlay) {
            play(id);
        }

        CcPreferences.put(PUSH_SOUND_URI_ID_PREF, id);
        CcPreferences.put(PUSH_SOUND_NAME_PREF, name);
    }

    /**
     * One entry in the list. The id is either a special id or a media row id, and the title is the
     * label shown for it.
     */
    public class AlarmItem {

        int id;
        String title;

        public AlarmItem(int id, String title) {

            this.id = id;
            this.title = title;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }
    }
}
