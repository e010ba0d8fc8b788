/*
 * Receives the single Uri a document picker hands back to its caller.
 */
package com.zendelio.module.manager.document.builder;

import android.net.Uri;

public interface CcDocumentCallback {
    void onDocumentSelected(Uri file);
}
