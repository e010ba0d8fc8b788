package com.zendelio.module.manager.document.builder;

import android.content.Context;

/**
 * Options for an open-document request. Multiple selection is off unless enabled. The mime type
 * defaults to any type, and openable is on.
 */
public class CcDocumentOpenBuilder {
    Context mContext;
    String mMimeType = "*/*";
    boolean mIsOpenable = true;
    boolean mIsMultiple;

    public CcDocumentOpenBuilder(Context context) {
        mContext = context;
    }

    public CcDocumentOpenBuilder mimeType(String mimeType) {
        mMimeType = mimeType;
        return this;
    }

    public CcDocumentOpenBuilder openable(boolean isOpenable) {
        mIsOpenable = isOpenable;
        return this;
    }

    public CcDocumentOpenBuilder multiple(boolean isMultiple) {
        mIsMultiple = isMultiple;
        return this;
    }

    public CcDocumentOpenCreator open() {
        return new CcDocumentOpenCreator(this);
    }
}
