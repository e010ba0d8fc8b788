/*
 * An eagerly created singleton of CcObserverHelper for Intent, named "cc_document_observer".
 * CcDocumentActivity notifies it with each picker result and then clears it.
 */
package com.zendelio.module.manager.document;

import android.content.Intent;

import com.zendelio.module.manager.CcObserverHelper;

/**
 * Document 선택 결과(Intent)를 전달
 */
public class CcDocumentObserver extends CcObserverHelper<Intent> {
    private static CcDocumentObserver mObserver = new CcDocumentObserver();

    private CcDocumentObserver() {
        super("cc_document_observer");
    }

    public static CcDocumentObserver getInstance() {
        return mObserver;
    }
}
