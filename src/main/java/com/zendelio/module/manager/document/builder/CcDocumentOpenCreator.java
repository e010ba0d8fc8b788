/*
 * Starts an open-document pick through CcDocumentActivity and handles one or several returned
 * Uris. read or write set the permission to take and the preference key, then callback installs a
 * one-shot observer on the shared CcDocumentObserver and starts the activity. A single pick
 * arrives in the Intent's data. A multiple pick arrives as ClipData, where the permission is taken
 * for each item and all Uri strings are saved joined by newlines. Either way the callback receives
 * an array.
 */
package com.zendelio.module.manager.document.builder;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcObservable;
import com.zendelio.module.manager.CcObserver;
import com.zendelio.module.manager.document.CcDocumentActivity;
import com.zendelio.module.manager.document.CcDocumentObserver;
import com.zendelio.module.util.CcStringUtils;

public class CcDocumentOpenCreator extends CcDocumentCreator {
    CcDocumentOpenBuilder mBuilder;

    public CcDocumentOpenCreator(CcDocumentOpenBuilder builder) {
        mBuilder = builder;
    }

    public void read(String preferenceKey, CcDocumentCallbacks callback) {
        read(preferenceKey);
        callback(callback);
    }

    public void write(String preferenceKey, CcDocumentCallbacks callback) {
        write(preferenceKey);
        callback(callback);
    }

    public void callback(CcDocumentCallbacks callback) {
        final CcDocumentObserver observer = CcDocumentObserver.getInstance();
        observer.clearObserver();

        observer.addObserver(new CcObserver<Intent>() {
            @Override
            public void update(CcObservable observable, Intent intent) {
                if(intent != null) {
                    // The data Uri is checked before ClipData, so a result that carries both is
                    // handled as a single pick.
                    if (intent.getData() != null) {
                        Uri uri = intent.getData();
                        grantPermission(uri);

                        if(mPreferenceKey != null) {
                            CcPreferences.put(PREFERENCE_DOCUMENT_PATH + mPreferenceKey, uri.toString());
                        }

                        if (callback != null) {
                            // A single pick is wrapped in a one-element array so that callers
                            // handle both cases alike.
                            callback.onDocumentSelected(new Uri[]{uri});
                        }
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            && intent.getClipData() != null) {
                        // ClipData needs API 16 or later, hence the version check. Its items fill
                        // uris in their original order.
                        ClipData data = intent.getClipData();
                        int cnt = data.getItemCount();
                        Uri[] uris = new Uri[cnt];
                        for(int i = 0; i < cnt; i++) {
                            Uri uri = data.getItemAt(i).getUri();
                            grantPermission(uri);
                            uris[i] = uri;
                        }

                        if(mPreferenceKey != null) {
                            // Saved as one string: two Uris a and b become "a\nb", so readers must
                            // split the value on newlines.
                            String[] tmp = new String[cnt];
                            for(int i = 0; i < cnt; i++) {
                                tmp[i] = uris[i].toString();
                            }
                            CcPreferences.put(PREFERENCE_DOCUMENT_PATH + mPreferenceKey, CcStringUtils.join(tmp, "\n"));
                        }

                        if (callback != null) {
                            callback.onDocumentSelected(uris);
                        }
                    }
                }


                // This runs even when the Intent is null or carries no Uri, so such a result still
                // removes the observer without calling back.
                observer.clearObserver();
            }
        });

        Intent intent = new Intent(mBuilder.mContext, CcDocumentActivity.class);
        if(mBuilder.mIsOpenable) intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mBuilder.mMimeType);
        intent.putExtra("EXTRA_STRING_ACTION", Intent.ACTION_OPEN_DOCUMENT);
        // EXTRA_ALLOW_MULTIPLE is always set, and it stays false unless multiple(true) was chosen.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mBuilder.mIsMultiple);

        mBuilder.mContext.startActivity(intent);
    }

    void grantPermission(Uri uri) {
        if(mPermission == PERMISSION_READ) {
            mBuilder.mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if(mPermission == PERMISSION_WRITE) {
            mBuilder.mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
