/*
 * Starts a directory-tree pick through CcDocumentActivity and handles the tree Uri that comes
 * back. read or write set which persistable permission to take and the preference key, then
 * callback installs a one-shot observer on the shared CcDocumentObserver and starts the activity.
 * On a result with data, the observer takes the permission, saves the Uri string and calls the
 * callback. It then removes itself whether or not a Uri arrived.
 */
package com.zendelio.module.manager.document.builder;

import android.content.Intent;
import android.net.Uri;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.CcObservable;
import com.zendelio.module.manager.CcObserver;
import com.zendelio.module.manager.document.CcDocumentActivity;
import com.zendelio.module.manager.document.CcDocumentObserver;

public class CcDocumentTreeCreator extends CcDocumentCreator {
    CcDocumentTreeBuilder mBuilder;

    public CcDocumentTreeCreator(CcDocumentTreeBuilder builder) {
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

    public void callback(CcDocumentCallback callback) {
        final CcDocumentObserver observer = CcDocumentObserver.getInstance();
        // Clearing first drops any observer left by an earlier request that has not yet had a
        // result.
        observer.clearObserver();

        observer.addObserver(new CcObserver<Intent>() {
            @Override
            public void update(CcObservable observable, Intent intent) {
                if(intent != null
                        && intent.getData() != null) {
                    Uri uri = intent.getData();
                    grantPermission(uri);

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
        // Unlike the file pickers, a tree pick sets no MIME type and no category.
        intent.putExtra("EXTRA_STRING_ACTION", Intent.ACTION_OPEN_DOCUMENT_TREE);

        mBuilder.mContext.startActivity(intent);
    }

    /**
     * Nothing is taken when neither read nor write was called first, because mPermission then
     * keeps its default of 0.
     */
    void grantPermission(Uri uri) {
        if(mPermission == PERMISSION_READ) {
            mBuilder.mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if(mPermission == PERMISSION_WRITE) {
            mBuilder.mContext.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
