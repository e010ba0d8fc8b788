/*
 * Starts a create-document pick through CcDocumentActivity and handles the single Uri that comes
 * back. read or write first records, through the base class, which persistable permission to take
 * and the preference key under which to save the result. callback then replaces any observer on
 * the shared CcDocumentObserver with one that takes the permission, stores the Uri string and
 * calls the caller's callback. The observer removes itself after its first update, so each request
 * gets at most one answer.
 */
package com.zendelio.module.manager.document.builder;

import android.content.Intent;
import android.net.Uri;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcObservable;
import com.zendelio.module.manager.CcObserver;
import com.zendelio.module.manager.document.CcDocumentActivity;
import com.zendelio.module.manager.document.CcDocumentObserver;

public class CcDocumentCreateCreator extends CcDocumentCreator {
    CcDocumentCreateBuilder mBuilder;

    public CcDocumentCreateCreator(CcDocumentCreateBuilder builder) {
        mBuilder = builder;
    }

    public void read(String preferenceKey, CcDocumentCallback callback) {
        read(preferenceKey);
        callback(callback);
    }

    public void write(String preferenceKey, CcDocumentCallback callback) {
        write(preferenceKey);
        callback(callback);
    }

    /**
     * Call read or write before this when a permission or a stored path is wanted. Called on its
     * own, mPermission stays 0 and mPreferenceKey stays null, so neither is taken nor saved.
     */
    public void callback(CcDocumentCallback callback) {
        final CcDocumentObserver observer = CcDocumentObserver.getInstance();
        // Clearing first leaves only this request's observer to hear the next result.
        observer.clearObserver();

        observer.addObserver(new CcObserver<Intent>() {
            @Override
            public void update(CcObservable observable, Intent intent) {
                if(intent != null
                        && intent.getData() != null) {
                    Uri uri = intent.getData();
                    grantPermission(uri);

                    // The key is a plain suffix: key "backup" is stored as
                    // "PREFERENCE_DOCUMENT_PATH" + "backup".
                    if(mPreferenceKey != null) {
                        CcPreferences.put(PREFERENCE_DOCUMENT_PATH + mPreferenceKey, uri.toString());
                    }

                    if(callback != null) {
                        callback.onDocumentSelected(uri);
                    }
                }

                observer.clearObserver();
            }
        });

        Intent intent = new Intent(mBuilder.mContext, CcDocumentActivity.class);
        if(mBuilder.mIsOpenable) intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mBuilder.mMimeType);
        // The action travels as an extra for CcDocumentActivity to read, not as this Intent's own
        // action.
        intent.putExtra("EXTRA_STRING_ACTION", Intent.ACTION_CREATE_DOCUMENT);
        intent.putExtra(Intent.EXTRA_TITLE, mBuilder.mFileName);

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
