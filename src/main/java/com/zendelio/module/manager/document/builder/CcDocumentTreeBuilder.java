/*
 * Holds only the context for a directory-tree pick, and open() passes it to a creator.
 */
package com.zendelio.module.manager.document.builder;

import android.content.Context;

public class CcDocumentTreeBuilder {
    Context mContext;

    public CcDocumentTreeBuilder(Context context) {
        mContext = context;
    }

    public CcDocumentTreeCreator open() {
        return new CcDocumentTreeCreator(this);
    }
}
