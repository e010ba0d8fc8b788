/*
 * Static helpers over DocumentFile and the content resolver. They release persisted read and write
 * grants on a Uri, test whether a Uri is a document Uri, and find or create a nested directory
 * path under a tree Uri.
 */
package com.zendelio.module.manager.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.util.CcStringUtils;

public class CcDocumentUtils {
    /**
     * document 권한 취소
     */
    @SuppressLint("NewApi")
    public static void releasePermission(Uri uri) {
        // Below KitKat this does nothing.
        if (CcDocument.isSupportFile()) {
            CcApplication.getInstance().getContentResolver().releasePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * isDocumentUri
     */
    public static boolean isDocumentUri(Uri uri) {
        return DocumentFile.isDocumentUri(CcApplication.getInstance(), uri);
    }

    /**
     * 디렉토리 생성
     */
    public static DocumentFile createDirectory(Uri uri, String dirPath) {
        DocumentFile doc = DocumentFile.fromTreeUri(CcApplication.getInstance(), uri);

        // Example: "a/b" first finds or creates "a" under the tree root, then "b" inside it, and
        // returns the DocumentFile for "b".
        String[] list = CcStringUtils.split(dirPath, "/");

        for (String dir : list) {
            // An existing child is reused, so calling again with the same path creates no
            // duplicates.
            DocumentFile file = doc.findFile(dir);

            if (file == null) {
                doc = doc.createDirectory(dir);
            } else {
                doc = file;
            }
            // A segment that could not be made, or that is a file, ends the walk with null.
            if (doc == null || !doc.isDirectory()) return null;
        }

        return doc;
    }

}
