/*
 * Receives the Uris an open-document pick returns, always as one array.
 */
package com.zendelio.module.manager.document.builder;

import android.net.Uri;

public interface CcDocumentCallbacks {
    void onDocumentSelected(Uri[] files);
}
