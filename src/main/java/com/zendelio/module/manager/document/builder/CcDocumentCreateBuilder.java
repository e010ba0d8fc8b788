package com.zendelio.module.manager.document.builder;

import android.content.Context;

/**
 * Collects options for a create-document request. The mime type defaults to any type, and the
 * openable category is added unless it is turned off.
 */
public class CcDocumentCreateBuilder {
    Context mContext;
    String mFileName;
    String mMimeType = "*/*";
    boolean mIsOpenable = true;

    public CcDocumentCreateBuilder(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
    }

    public CcDocumentCreateBuilder mimeType(String mimeType) {
        mMimeType = mimeType;
        return this;
    }

    public CcDocumentCreateBuilder openable(boolean isOpenable) {
        mIsOpenable = isOpenable;
        return this;
    }

    public CcDocumentCreateCreator open() {
        return new CcDocumentCreateCreator(this);
    }
}
