/*
 * Holds the state shared by the three creators, which is the persistable permission to take and
 * the preference key under which the picked Uri is saved.
 */
package com.zendelio.module.manager.document.builder;

public class CcDocumentCreator {
    static final int PERMISSION_READ = 1;
    static final int PERMISSION_WRITE = 2;

    static final public String PREFERENCE_DOCUMENT_PATH = "PREFERENCE_DOCUMENT_PATH";
    String mPreferenceKey;
    int mPermission;

    void read(String preferenceKey) {
        mPermission = PERMISSION_READ;
        mPreferenceKey = preferenceKey;
    }

    void write(String preferenceKey) {
        mPermission = PERMISSION_WRITE;
        mPreferenceKey = preferenceKey;
    }
}
