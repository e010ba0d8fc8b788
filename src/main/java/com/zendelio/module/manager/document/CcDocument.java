/*
 * Entry point for the document helpers. It is a lazily created singleton that holds the
 * application context and hands out builders for opening a file, creating a file or opening a
 * directory tree. Each builder call first checks the platform level and throws
 * IllegalStateException below KitKat (files) or Lollipop (directories). It also reads and deletes
 * stored Uri strings in CcPreferences under a key built from a fixed prefix plus a type.
 */
package com.zendelio.module.manager.document;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.zendelio.module.data.preferences.CcPreferences;
import com.zendelio.module.manager.document.builder.CcDocumentCreateBuilder;
import com.zendelio.module.manager.document.builder.CcDocumentOpenBuilder;
import com.zendelio.module.manager.document.builder.CcDocumentTreeBuilder;

public class CcDocument {
    static CcDocument mDocument;

    Context mContext;

    private CcDocument(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static CcDocument with(Context context) {
        // The first caller's context creates the instance; contexts passed on later calls are
        // ignored.
        if (mDocument == null) {
            synchronized (CcDocument.class) {
                if (mDocument == null) {
                    mDocument = new CcDocument(context);
                }
            }
        }
        return mDocument;
    }

    public static boolean isSupportFile() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSupportDir() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 파일 열기
     * <p>
     * >= kitkat
     */
    public CcDocumentOpenBuilder file() {
        // Callers should check isSupportFile() first, since this throws rather than returning
        // null.
        if (!isSupportFile()) {
            throw new IllegalStateException("CcDocument.file() does not support this version. >= kitkat");
        }
        return new CcDocumentOpenBuilder(mContext);
    }

    /**
     * 파일 생성
     * <p>
     * >= kitkat
     */
    public CcDocumentCreateBuilder file(String fileName) {
        if (!isSupportFile()) {
            throw new IllegalStateException("CcDocument.file() does not support this version. >= kitkat");
        }
        return new CcDocumentCreateBuilder(mContext, fileName);
    }

    /**
     * 디렉토리 열기
     * <p>
     * >= lollipop
     */
    public CcDocumentTreeBuilder dir() {
        if (!isSupportDir()) {
            throw new IllegalStateException("CcDocument.dir() does not support this version. >= lollipop");
        }
        return new CcDocumentTreeBuilder(mContext);
    }

    /**
     * 이전에 권한을 얻었던 Uri 가져옴
     */
    @Nullable
    public Uri load(String type) {
        // The key is the prefix joined directly to the type, with no separator; for example, type
        // "backup" gives "PREFERENCE_DOCUMENT_PATHbackup".
        String key = "PREFERENCE_DOCUMENT_PATH" + type;
        if (CcPreferences.has(key)) {
            // Returns null when the key is absent; a present value is parsed as given and is not
            // checked for a still-valid grant.
            return Uri.parse(CcPreferences.getString(key));
        }
        return null;
    }

    @Nullable
    public void remove(String type) {
        String key = "PREFERENCE_DOCUMENT_PATH" + type;

        CcPreferences.remove(key);

    }
}
